/*
 * Makes a TraceAgent without running its constructor, then fills five private fields by
 * reflection: a main-looper handler, an AdEventSender, a ContextHelper, an AppConfig and a
 * FieldFinder. Every other field keeps its default, so tests may only use paths that read these
 * five. The sender and AppConfig share one options and settings pair.
 */
package com.dralatec.traceback.crypto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;

import org.json.JSONObject;

import sun.misc.Unsafe;

/**
 * Builds a real TraceAgent on the main looper without running its constructor, which stops on
 * emptied hidden data (the name of its thread).
 */
public final class TestAgents {
    private TestAgents() {
    }

    public static TraceAgent create(Context context) throws Exception {
        // A main-looper handler, so posted work runs when a test idles the looper.
        Handler handler = new Handler(Looper.getMainLooper());
        ConnectorSettings settings = new ConnectorSettings(false, null);
        ConnectorOptions options = new ConnectorOptions("http://localhost:9/events", settings);
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // allocateInstance skips constructors and field initializers.
        TraceAgent agent = (TraceAgent) ((Unsafe) unsafe.get(null)).allocateInstance(TraceAgent.class);
        set(agent, "connectorHandler", handler);
        set(agent, "adEventSender", new AdEventSender(context, handler, options, settings));
        set(agent, "contextHelper", new ContextHelper(context));
        set(agent, "appConfig", new AppConfig(new JSONObject(), options));
        set(agent, "fieldFinder", new FieldFinder());
        return agent;
    }

    /**
     * The name must be a field declared on TraceAgent itself, or getDeclaredField throws
     * NoSuchFieldException.
     */
    private static void set(TraceAgent agent, String name, Object value) throws Exception {
        Field field = TraceAgent.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(agent, value);
    }
}
