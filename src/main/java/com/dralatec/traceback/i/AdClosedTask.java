/*
 * Carries a deferred ad-closed notification: the constructor captures listener, data, view and
 * context, and running the task calls onAdClosed with them.
 */
package com.dralatec.traceback.i;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

public final class AdClosedTask extends SafeRunnable {
    private AdEventBridge.AdClosedDispatcher owner;
    private IAdListener listener;
    private JSONObject eventData;
    private Object viewRef;
    private Object contextRef;

    public AdClosedTask(AdEventBridge.AdClosedDispatcher dispatcher, IAdListener listener, JSONObject eventData, Object view, Object context) {
        this.owner = dispatcher;
        this.listener = listener;
        this.eventData = eventData;
        this.viewRef = view;
        this.contextRef = context;
    }

    /**
     * Unlike the click tasks there is no extra argument; view and context stay untyped Objects,
     * and any cast is left to the listener.
     */
    @Override
    public final void safeRun() {
        this.listener.onAdClosed(this.eventData, this.viewRef, this.contextRef);
    }
}
