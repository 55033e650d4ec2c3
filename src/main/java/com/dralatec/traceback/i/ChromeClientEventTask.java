/*
 * Carries one web-chrome-client event to one IAdListener. The constructor captures the listener,
 * the event data and three objects passed through without being looked at. SafeRunnable runs
 * safeRun, which makes the single listener call with them in the order view, extra, context.
 */
package com.dralatec.traceback.i;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Calls IAdListener.onWebChromeClientEvent when run, passing the captured view, extra and context.
 */
public final class ChromeClientEventTask extends SafeRunnable {
    private AdEventBridge.ChromeClientEventDispatcher owner;
    private IAdListener listener;
    private JSONObject eventData;
    /**
     * Typed as Object so the task depends on none of the concrete types of view, extra or context.
     */
    private Object viewRef;
    private Object extraRef;
    private Object contextRef;

    public ChromeClientEventTask(AdEventBridge.ChromeClientEventDispatcher dispatcher, IAdListener listener, JSONObject eventData, Object view, Object extra, Object context) {
        this.owner = dispatcher;
        this.listener = listener;
        this.eventData = eventData;
        this.viewRef = view;
        this.extraRef = extra;
        this.contextRef = context;
    }

    @Override
    public final void safeRun() {
        // The fields hold references, so later changes to eventData are visible here.
        this.listener.onWebChromeClientEvent(this.eventData, this.viewRef, this.extraRef, this.contextRef);
    }
}
