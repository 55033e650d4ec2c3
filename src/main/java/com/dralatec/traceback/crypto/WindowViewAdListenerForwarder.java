/*
 * Sends each IWindowViewAdListener event to two listeners. The primary delegate is called at once
 * on the caller's thread, with view cast to WebView and context cast to View. Then a task holding
 * the secondary delegate and the same arguments goes to the bridge's runOnConnectorThread. If a
 * cast fails or the delegate throws, the method exits and nothing is queued for the secondary
 * listener. Every event gets a fresh dispatcher, an inner instance of the bridge, which the task
 * receives along with the secondary listener.
 */
package com.dralatec.traceback.crypto;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.i.AdClickedFromJsTask;
import com.dralatec.traceback.i.AdClickedTask;
import com.dralatec.traceback.i.AdClosedTask;
import com.dralatec.traceback.i.AdDisplayedExtraTask;
import com.dralatec.traceback.i.AdDisplayedTask;
import com.dralatec.traceback.i.ChromeClientEventTask;
import com.dralatec.traceback.i.CustomEventTask;
import com.dralatec.traceback.i.ViewAttachedTask;

import org.json.JSONObject;

final class WindowViewAdListenerForwarder implements IWindowViewAdListener {
    private AdEventBridge bridge;
    /**
     * Called directly, on whichever thread delivers the event, before anything is queued.
     */
    private IWindowViewAdListener delegate;
    /**
     * Never called here; it is only handed to the connector-thread tasks, together with a
     * dispatcher.
     */
    private IWindowViewAdListener secondaryDelegate;

    WindowViewAdListenerForwarder(AdEventBridge bridge, IWindowViewAdListener delegate, IWindowViewAdListener secondaryDelegate) {
        this.bridge = bridge;
        this.delegate = delegate;
        this.secondaryDelegate = secondaryDelegate;
    }

    @Override
    public final void onAdClicked(JSONObject data, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        // The context is cast to View here, where the activity-based forwarder casts it to
        // Activity; the rest of the path is the same.
        View rootView = (View) context;
        this.delegate.onAdClicked(data, webView, extra, rootView);
        // The dispatcher and task classes are the same ones the activity-based forwarder uses, so
        // those task types take both listener kinds.
        AdEventBridge.AdClickedDispatcher dispatcher = this.bridge.new AdClickedDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        // The task gets extra uncast and in the same position it had in the delegate call, with
        // the root view last.
        this.bridge.runOnConnectorThread(new AdClickedTask(dispatcher, listener, data, webView, extra, rootView));
    }

    @Override
    public final void onAdClickedFromJs(JSONObject data, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        this.delegate.onAdClickedFromJs(data, webView, extra, rootView);
        AdEventBridge.AdClickedFromJsDispatcher dispatcher = this.bridge.new AdClickedFromJsDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        // The JavaScript click has its own dispatcher and task types, separate from those of
        // onAdClicked, though the arguments match.
        this.bridge.runOnConnectorThread(new AdClickedFromJsTask(dispatcher, listener, data, webView, extra, rootView));
    }

    @Override
    public final void onAdClosed(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        // Three-argument events have no extra, so both the delegate and the task receive only
        // data, the WebView and the root view.
        this.delegate.onAdClosed(data, webView, rootView);
        AdEventBridge.AdClosedDispatcher dispatcher = this.bridge.new AdClosedDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdClosedTask(dispatcher, listener, data, webView, rootView));
    }

    @Override
    public final void onAdDisplayed(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        this.delegate.onAdDisplayed(data, webView, rootView);
        AdEventBridge.AdDisplayedDispatcher dispatcher = this.bridge.new AdDisplayedDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        // The task is built only after the delegate has returned normally, so the secondary
        // listener's work is always queued after the primary one has finished.
        this.bridge.runOnConnectorThread(new AdDisplayedTask(dispatcher, listener, data, webView, rootView));
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        this.delegate.onAdDisplayedExtra(data, webView, rootView);
        AdEventBridge.AdDisplayedExtraDispatcher dispatcher = this.bridge.new AdDisplayedExtraDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdDisplayedExtraTask(dispatcher, listener, data, webView, rootView));
    }

    @Override
    public final void onCustomEvent(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        // Custom events follow the same two-step path: the delegate is called now and a
        // CustomEventTask is queued with the secondary listener.
        this.delegate.onCustomEvent(data, webView, rootView);
        AdEventBridge.CustomEventDispatcher dispatcher = this.bridge.new CustomEventDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new CustomEventTask(dispatcher, listener, data, webView, rootView));
    }

    @Override
    public final void onViewAttached(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        this.delegate.onViewAttached(data, webView, rootView);
        AdEventBridge.ViewAttachedDispatcher dispatcher = this.bridge.new ViewAttachedDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        // The task keeps the WebView and root view references, so they stay reachable until the
        // connector thread has run it.
        this.bridge.runOnConnectorThread(new ViewAttachedTask(dispatcher, listener, data, webView, rootView));

    }

    /**
     * The fourth argument is the View here, and extra is forwarded uncast to both listeners.
     */
    @Override
    public final void onWebChromeClientEvent(JSONObject data, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        this.delegate.onWebChromeClientEvent(data, webView, extra, rootView);
        AdEventBridge.ChromeClientEventDispatcher dispatcher = this.bridge.new ChromeClientEventDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new ChromeClientEventTask(dispatcher, listener, data, webView, extra, rootView));
    }
}
