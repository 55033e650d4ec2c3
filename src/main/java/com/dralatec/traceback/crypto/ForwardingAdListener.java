/*
 * Sends each IActivityAdListener event to two listeners. The primary delegate is called at once on
 * the caller's thread. Then a task holding the secondary delegate and the same arguments goes to
 * the bridge's runOnConnectorThread. Each method first casts view to WebView and context to
 * Activity, so a wrong type throws before either listener is reached. The order matters: if the
 * delegate throws, the exception leaves the method and no task is queued for the secondary
 * listener. A fresh dispatcher, an inner instance of the bridge, is built for every event and
 * handed to the task.
 */
package com.dralatec.traceback.crypto;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.i.AdClickedFromJsTask;
import com.dralatec.traceback.i.AdClickedTask;
import com.dralatec.traceback.i.AdClosedTask;
import com.dralatec.traceback.i.AdDisplayedExtraTask;
import com.dralatec.traceback.i.AdDisplayedTask;
import com.dralatec.traceback.i.ChromeClientEventTask;
import com.dralatec.traceback.i.CustomEventTask;
import com.dralatec.traceback.i.ViewAttachedTask;

import org.json.JSONObject;

final class ForwardingAdListener implements IActivityAdListener {
    private AdEventBridge bridge;
    /**
     * Called directly, on whichever thread delivers the event, before anything is queued.
     */
    private IActivityAdListener delegate;
    /**
     * Never called here; it is only handed to the connector-thread tasks, together with a
     * dispatcher.
     */
    private IActivityAdListener secondaryDelegate;

    ForwardingAdListener(AdEventBridge bridge, IActivityAdListener delegate, IActivityAdListener secondaryDelegate) {
        this.bridge = bridge;
        this.delegate = delegate;
        this.secondaryDelegate = secondaryDelegate;
    }

    @Override
    public final void onAdClicked(JSONObject data, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.delegate.onAdClicked(data, webView, extra, activity);
        // The bridge is the enclosing instance of the new dispatcher, so each dispatcher belongs
        // to this forwarder's bridge; one is created per event, not reused.
        AdEventBridge.AdClickedDispatcher dispatcher = this.bridge.new AdClickedDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        // The task gets extra uncast and in the same position it had in the delegate call, with
        // the activity last.
        this.bridge.runOnConnectorThread(new AdClickedTask(dispatcher, listener, data, webView, extra, activity));
    }

    @Override
    public final void onAdClickedFromJs(JSONObject data, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.delegate.onAdClickedFromJs(data, webView, extra, activity);
        // The JavaScript click has its own dispatcher and task types, separate from those of
        // onAdClicked, though the arguments match.
        AdEventBridge.AdClickedFromJsDispatcher dispatcher = this.bridge.new AdClickedFromJsDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdClickedFromJsTask(dispatcher, listener, data, webView, extra, activity));
    }

    @Override
    public final void onAdClosed(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        // Three-argument events have no extra, so both the delegate and the task receive only
        // data, the WebView and the Activity.
        this.delegate.onAdClosed(data, webView, activity);
        AdEventBridge.AdClosedDispatcher dispatcher = this.bridge.new AdClosedDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdClosedTask(dispatcher, listener, data, webView, activity));
    }

    @Override
    public final void onAdDisplayed(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.delegate.onAdDisplayed(data, webView, activity);
        AdEventBridge.AdDisplayedDispatcher dispatcher = this.bridge.new AdDisplayedDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        // The task is built only after the delegate has returned normally, so the secondary
        // listener's work is always queued after the primary one has finished.
        this.bridge.runOnConnectorThread(new AdDisplayedTask(dispatcher, listener, data, webView, activity));
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.delegate.onAdDisplayedExtra(data, webView, activity);
        AdEventBridge.AdDisplayedExtraDispatcher dispatcher = this.bridge.new AdDisplayedExtraDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdDisplayedExtraTask(dispatcher, listener, data, webView, activity));
    }

    @Override
    public final void onCustomEvent(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        // Custom events follow the same two-step path: the delegate is called now and a
        // CustomEventTask is queued with the secondary listener.
        this.delegate.onCustomEvent(data, webView, activity);
        AdEventBridge.CustomEventDispatcher dispatcher = this.bridge.new CustomEventDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new CustomEventTask(dispatcher, listener, data, webView, activity));
    }

    @Override
    public final void onViewAttached(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.delegate.onViewAttached(data, webView, activity);
        AdEventBridge.ViewAttachedDispatcher dispatcher = this.bridge.new ViewAttachedDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        // The task keeps the cast WebView and Activity references, so they stay reachable until
        // the connector thread has run it.
        this.bridge.runOnConnectorThread(new ViewAttachedTask(dispatcher, listener, data, webView, activity));
    }

    /**
     * In four-argument events the Activity is the fourth argument. The third argument, extra, is
     * passed on to both listeners without a cast.
     */
    @Override
    public final void onWebChromeClientEvent(JSONObject data, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.delegate.onWebChromeClientEvent(data, webView, extra, activity);
        AdEventBridge.ChromeClientEventDispatcher dispatcher = this.bridge.new ChromeClientEventDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new ChromeClientEventTask(dispatcher, listener, data, webView, extra, activity));
    }
}
