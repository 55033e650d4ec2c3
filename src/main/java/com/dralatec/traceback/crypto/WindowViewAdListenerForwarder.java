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

/**
 * This is the window-view counterpart of ForwardingAdListener: the last argument is a View instead
 * of an Activity. The direct delegate is still called first and secondaryDelegate only through the
 * bridge.
 */
final class WindowViewAdListenerForwarder implements IWindowViewAdListener {
    private AdEventBridge bridge;
    private IWindowViewAdListener delegate;
    private IWindowViewAdListener secondaryDelegate;

    /**
     * The references are stored without checks, so a null delegate fails on the first event.
     */
    WindowViewAdListenerForwarder(AdEventBridge bridge, IWindowViewAdListener delegate, IWindowViewAdListener secondaryDelegate) {
        this.bridge = bridge;
        this.delegate = delegate;
        this.secondaryDelegate = secondaryDelegate;
    }

    /**
     * A wrong-typed argument throws ClassCastException before either listener runs, while null
     * passes the cast.
     */
    @Override
    public final void onAdClicked(JSONObject object, Object object2, Object object3, Object object4) {
        WebView view = (WebView) object2;
        View view2 = (View) object4;
        // If the direct delegate throws, the secondary dispatch is never scheduled.
        this.delegate.onAdClicked(object, view, object3, view2);
        AdEventBridge.AdClickedDispatcher dispatcher = this.bridge.new AdClickedDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        // It reuses the dispatch task classes built by ForwardingAdListener, here with a
        // window-view listener and a View.
        this.bridge.runOnConnectorThread(new AdClickedTask(dispatcher, listener, object, view, object3, view2));
    }

    @Override
    public final void onAdClickedFromJs(JSONObject object, Object object2, Object object3, Object object4) {
        WebView view = (WebView) object2;
        View view2 = (View) object4;
        this.delegate.onAdClickedFromJs(object, view, object3, view2);
        AdEventBridge.AdClickedFromJsDispatcher dispatcher = this.bridge.new AdClickedFromJsDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdClickedFromJsTask(dispatcher, listener, object, view, object3, view2));
    }

    @Override
    public final void onAdClosed(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        View view2 = (View) object3;
        this.delegate.onAdClosed(object, view, view2);
        AdEventBridge.AdClosedDispatcher dispatcher = this.bridge.new AdClosedDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdClosedTask(dispatcher, listener, object, view, view2));
    }

    @Override
    public final void onAdDisplayed(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        View view2 = (View) object3;
        this.delegate.onAdDisplayed(object, view, view2);
        AdEventBridge.AdDisplayedDispatcher dispatcher = this.bridge.new AdDisplayedDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdDisplayedTask(dispatcher, listener, object, view, view2));
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        View view2 = (View) object3;
        this.delegate.onAdDisplayedExtra(object, view, view2);
        AdEventBridge.AdDisplayedExtraDispatcher dispatcher = this.bridge.new AdDisplayedExtraDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdDisplayedExtraTask(dispatcher, listener, object, view, view2));
    }

    @Override
    public final void onCustomEvent(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        View view2 = (View) object3;
        this.delegate.onCustomEvent(object, view, view2);
        AdEventBridge.CustomEventDispatcher dispatcher = this.bridge.new CustomEventDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new CustomEventTask(dispatcher, listener, object, view, view2));
    }

    @Override
    public final void onViewAttached(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        View view2 = (View) object3;
        this.delegate.onViewAttached(object, view, view2);
        AdEventBridge.ViewAttachedDispatcher dispatcher = this.bridge.new ViewAttachedDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new ViewAttachedTask(dispatcher, listener, object, view, view2));

    }

    /**
     * The fourth argument is the View here, and object3 is forwarded uncast to both listeners.
     */
    @Override
    public final void onWebChromeClientEvent(JSONObject object, Object object2, Object object3, Object object4) {
        WebView view = (WebView) object2;
        View view2 = (View) object4;
        this.delegate.onWebChromeClientEvent(object, view, object3, view2);
        AdEventBridge.ChromeClientEventDispatcher dispatcher = this.bridge.new ChromeClientEventDispatcher<>();
        IWindowViewAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new ChromeClientEventTask(dispatcher, listener, object, view, object3, view2));
    }
}
