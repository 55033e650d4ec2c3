/*
 * Builds an IAgent for connector tests: a dynamic proxy that forwards every call to the agent from
 * TestAgents, except getAdEventSender. That call returns a sender whose Handler captures each
 * posted event into the events list rather than queueing it. The static read helper pulls a field
 * of a given type out of an object, or out of a class for statics, by reflection. The tests use it
 * both on SDK internals and on the Runnables the sender posts.
 */
package com.dralatec.traceback.integrations;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.crypto.AdEventSender;
import com.dralatec.traceback.crypto.TestAgents;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The TraceAgent of TestAgents, whose sender keeps the events that the connectors send instead of
 * posting them.
 */
public final class TestAgent {
    public final List<JSONObject> events = new ArrayList<>();
    public final IAgent agent;

    public TestAgent(Context context) throws Exception {
        final IAgent real = TestAgents.create(context);
        // Handler.post and the sendMessage methods all reach sendMessageAtTime, so overriding it
        // means nothing is queued. The callback Runnable is searched for a JSONObject field and
        // that object is kept. Returning true tells the caller the post succeeded.
        final AdEventSender sender = new AdEventSender(context, new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                Object event = read(message.getCallback(), JSONObject.class);
                if (event != null) {
                    events.add((JSONObject) event);
                }
                return true;
            }
        }, null, null);
        // InvocationTargetException is unwrapped so that a caller sees the real agent's own
        // exception rather than the reflective wrapper.
        agent = (IAgent) Proxy.newProxyInstance(IAgent.class.getClassLoader(), new Class[] {IAgent.class}, (proxy, method, args) -> {
            if (method.getName().equals("getAdEventSender")) {
                return sender;
            }
            try {
                return method.invoke(real, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /**
     * The value of the first field of the type declared by target's class, or by target itself
     * when it is a class (a static field).
     */
    public static Object read(Object target, Class type) {
        Class cls = target instanceof Class ? (Class) target : target.getClass();
        // Only fields declared on that exact class are searched, not inherited ones. The first
        // match wins, and getDeclaredFields does not guarantee any order.
        for (Field field : cls.getDeclaredFields()) {
            if (type.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return field.get(target instanceof Class ? null : target);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
