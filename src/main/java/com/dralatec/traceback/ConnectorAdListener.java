/*
 * Base for a connector's ad listeners: it gives them the connector's agent, context and JS, and
 * forwards their requests to the connector's event bridge. When the connector starts, a subclass's
 * register() runs and then setupListeners(); destroy() runs when the SDK stops. Between those
 * calls, the subclass's own code decides which local events, hooks and sends it uses. Thread
 * hand-offs go either to the bridge's connector thread or to MainThreadPoster.
 */
package com.dralatec.traceback;

import android.content.Context;
import android.view.View;

import com.dralatec.traceback.crypto.AdEventBridge;
import com.dralatec.traceback.crypto.MainThreadPoster;

import org.json.JSONObject;

/**
 * A connector's listener: it hooks the SDK's ad activities or views through the event bridge,
 * receives their local events on the connector thread and sends ad events.
 */
public abstract class ConnectorAdListener implements AdEvents {
    /**
     * Set once at construction. Every accessor below reads through it, so each reflects the
     * connector's state at call time; for example, getWebViewJs is null until the connector has
     * called loadWebViewJs.
     */
    private final DralatecConnector connector;

    public ConnectorAdListener(DralatecConnector connector) {
        this.connector = connector;
    }

    public abstract void setupListeners();

    public abstract void register();

    public abstract void destroy();

    public IAgent getAgent() {
        return connector.getAgent();
    }

    public DralatecConnector getConnector() {
        return connector;
    }

    public Context getContext() {
        return connector.getContext();
    }

    public String getWebViewJs() {
        return connector.getWebViewJs();
    }

    /**
     * Looked up on each call; it is the bridge that AdEventBridge.getInstance returned for the
     * agent when the connector was built.
     */
    private AdEventBridge bridge() {
        return connector.getBridge();
    }

    public void sendEvent(String name, JSONObject data) {
        bridge().sendEvent(name, data);
    }

    /**
     * The event is delivered on the connector thread.
     */
    public void registerForEvent(String name, LocalEvent event) {
        bridge().registerForEvent(name, event);
    }

    public void registerForEventOnMainThread(String name, LocalEvent event) {
        bridge().registerForEventOnMainThread(name, event);
    }

    public void setupActivityListener(JSONObject config) {
        bridge().setupActivityListener(config);
    }

    public void removeActivityListener(JSONObject config) {
        bridge().removeActivityListener(config);
    }

    public void setupViewListeners(JSONObject config) {
        bridge().setupViewListeners(config);
    }

    public void removeViewListeners(JSONObject config) {
        bridge().removeViewListeners(config);
    }

    /**
     * Runs function of the connector's utils JS with the given arguments; the result or error
     * reaches callback on the connector thread.
     */
    public void callUtilsJsFunction(JsCallback callback, String function, String... args) {
        // The script is the connector's combined utils JS followed by the call. If the connector
        // never loaded utils JS, the string is null and only the call runs.
        bridge().callJsFunction(connector.getUtilsJs(), callback, function, args);
    }

    public void onCallbackReceived(CallbackSafeRunnable runnable) {
        onCallbackReceived(runnable, false);
    }

    /**
     * Runs the work of an SDK callback on the connector thread; with runNow it runs at once when
     * the callback already comes on that thread.
     */
    public void onCallbackReceived(CallbackSafeRunnable runnable, boolean runNow) {
        if (runNow) {
            bridge().runOnConnectorThread(runnable);
        } else {
            bridge().postOnConnectorThread(runnable);
        }
    }

    public void postOnMainThread(Runnable runnable) {
        MainThreadPoster.postToMain(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        MainThreadPoster.runOnMainThread(runnable);
    }

    public void postDeplayedOnMainThread(SafeRunnable runnable, int delayMillis) {
        MainThreadPoster.postToMainDelayed(runnable, delayMillis);
    }

    public void postOnConnectorThread(SafeRunnable runnable) {
        bridge().postOnConnectorThread(runnable);
    }

    /**
     * The listener's calls reach it on the connector thread.
     */
    public void replaceOnTouchListener(View view, View.OnTouchListener listener) {
        bridge().replaceOnTouchListener(view, listener);
    }
}
