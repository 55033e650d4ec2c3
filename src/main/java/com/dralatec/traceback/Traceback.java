/*
 * Process-wide entry point. It builds one agent from the bundled traceback.json, hooks the bridge
 * and the activity tracker into the Application, and starts the fixed set of connectors; stop
 * undoes all of it. Both methods are synchronized on the class, which guards the static agent,
 * application and connector list. start is idempotent while an agent exists.
 */
package com.dralatec.traceback;

import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.crypto.ActivityTracker;
import com.dralatec.traceback.crypto.AdEventBridge;
import com.dralatec.traceback.crypto.AppConfig;
import com.dralatec.traceback.crypto.ConnectorOptions;
import com.dralatec.traceback.crypto.ConnectorSettings;
import com.dralatec.traceback.crypto.TraceAgent;
import com.dralatec.traceback.integrations.chartboost.TracebackChartboost;
import com.dralatec.traceback.integrations.facebook.FacebookIntegration;
import com.dralatec.traceback.integrations.fyber.TracebackFyber;
import com.dralatec.traceback.integrations.mopub.TracebackMoPub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry: a host app calls start(Context) once, and stop() when it is done.
 */
public final class Traceback {
    public static final String VERSION = "4.1.3";
    static final String SETTINGS = "traceback.json";
    private static final String TAG = "Traceback";

    /**
     * Non-null from the end of a successful setup in start until the next stop. start returns it
     * unchanged when set, without rereading the settings.
     */
    private static IAgent agent;
    private static Application application;
    private static final List<DralatecConnector> connectors = new ArrayList<>();

    private Traceback() {
    }

    /**
     * Creates the agent from the bundled settings, registers the event bridge on the Application
     * and starts each ad SDK's connector that supports this agent and the SDK's version.
     */
    public static synchronized IAgent start(Context context) throws IOException, JSONException {
        if (agent != null) {
            return agent;
        }
        Application application = (Application) context.getApplicationContext();
        JSONObject settings = readSettings();
        // A missing allowDuplicates reads as false, and a missing sampleRate reads as null, not
        // zero.
        ConnectorSettings connectorSettings = new ConnectorSettings(settings.optBoolean("allowDuplicates"),
                settings.has("sampleRate") ? settings.getDouble("sampleRate") : null);
        // getString throws JSONException when serverUrl is absent. That happens before any static
        // state is set, so a later start can retry.
        ConnectorOptions options = new ConnectorOptions(settings.getString("serverUrl"), connectorSettings);
        IAgent started = new TraceAgent(application, new AppConfig(settings, options), options, connectorSettings);
        // Registered before any connector starts, so hooks that connectors set up during start
        // already receive lifecycle callbacks.
        AdEventBridge.getInstance(started).register(application);
        application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        Traceback.application = application;
        // Set before the connectors run, so the agent stays in place even when every connector
        // fails.
        agent = started;
        // The bound must match createConnector, whose default branch serves index 3 and any higher
        // index.
        for (int i = 0; i < 4; i++) {
            // An SDK that the app lacks, or a connector that fails, leaves the others running.
            try {
                startConnector(createConnector(i, application, started));
            } catch (Throwable t) {
                LogUtils.LogError(TAG, "connector " + i + " not started", t);
            }
        }
        return started;
    }

    private static DralatecConnector createConnector(int index, Context context, IAgent agent) {
        switch (index) {
            case 0:
                return new TracebackChartboost(context, agent);
            case 1:
                return new TracebackFyber(context, agent);
            case 2:
                return new TracebackMoPub(context, agent);
            default:
                return new FacebookIntegration(context, agent);
        }
    }

    private static void startConnector(DralatecConnector connector) {
        if (!admits(connector)) {
            LogUtils.LogDebug(TAG, connector.getConnectorName() + " does not support this agent or SDK version");
            return;
        }
        // Listeners are read after initialize so that those the connector adds there are
        // registered. A rejected connector is neither initialized nor kept.
        connector.initialize();
        connectors.add(connector);
        for (ConnectorAdListener listener : connector.getAdListeners()) {
            listener.register();
            listener.setupListeners();
        }
    }

    static boolean admits(DralatecConnector connector) {
        IAgent agent = connector.getAgent();
        String sdkVersion = connector.getSdkVersion();
        // Example: with VERSION 4.1.3, a minimum agent version of 4.0.0 passes when versionCompare
        // returns >= 0, and SDK 9.2 passes for a range of 9.0 to 9.9.
        return agent.versionCompare(VERSION, connector.getMinAgentVersion()) >= 0
                && agent.versionCompare(sdkVersion, connector.getMinSdkVersion()) >= 0
                && agent.versionCompare(sdkVersion, connector.getMaxSdkVersion()) <= 0;
    }

    /**
     * Destroys the listeners of every kept connector before unregistering; a stop without an agent
     * only clears the empty list.
     */
    public static synchronized void stop() {
        for (DralatecConnector connector : connectors) {
            for (ConnectorAdListener listener : connector.getAdListeners()) {
                listener.destroy();
            }
        }
        connectors.clear();
        if (agent != null) {
            // So that a start after this one reports each activity once.
            AdEventBridge.getInstance(agent).unregister(application);
            application.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
            agent.shutdown();
            agent = null;
        }
    }

    static JSONObject readSettings() throws IOException, JSONException {
        try (InputStream in = Traceback.class.getResourceAsStream(SETTINGS)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoded only after all bytes are collected, so a multi-byte character split between
            // two reads still decodes correctly.
            return new JSONObject(out.toString("UTF-8"));
        }
    }
}
