/*
 * Handlers are stored by the bridge per event name and wrapped to move delivery to the connector
 * thread or the main thread.
 */
package com.dralatec.traceback;

import android.content.BroadcastReceiver;

import org.json.JSONObject;

/**
 * A handler of a local event, registered by name through ConnectorAdListener.registerForEvent.
 * params are the view, extra and context of the IAdListener call that raised it.
 */
public abstract class LocalEvent {
    private BroadcastReceiver broadcastReceiver;

    public abstract void onEvent(JSONObject data, Object... params);

    public BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    public void setBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver;
    }

    /**
     * Returns params[index], or null when there is no such parameter.
     */
    protected static Object getParam(int index, Object[] params) {
        // Example: with two params, index 1 gives the second one, index 2 or -1 gives null, and a
        // null array always gives null.
        if (params == null || index < 0 || index >= params.length) {
            return null;
        }
        return params[index];
    }
}
