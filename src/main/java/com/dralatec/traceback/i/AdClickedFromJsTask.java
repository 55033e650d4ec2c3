/*
 * Holds one click-from-JS callback with its arguments so it can be delivered later: a dispatcher
 * builds the task, and running it calls the listener's onAdClickedFromJs with the captured values.
 */
package com.dralatec.traceback.i;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

public final class AdClickedFromJsTask extends SafeRunnable {
    private AdEventBridge.AdClickedFromJsDispatcher owner;
    private IAdListener listener;
    private JSONObject eventData;
    private Object viewRef;
    private Object extraRef;
    private Object contextRef;

    public AdClickedFromJsTask(AdEventBridge.AdClickedFromJsDispatcher dispatcher, IAdListener listener, JSONObject eventData, Object view, Object extra, Object context) {
        this.owner = dispatcher;
        this.listener = listener;
        this.eventData = eventData;
        this.viewRef = view;
        this.extraRef = extra;
        this.contextRef = context;
    }

    /**
     * The four arguments reach the listener unchanged and in constructor order; a null listener
     * throws NullPointerException here, not at construction.
     */
    @Override
    public final void safeRun() {
        this.listener.onAdClickedFromJs(this.eventData, this.viewRef, this.extraRef, this.contextRef);
    }
}
