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

/**
 * Fans each ad event out to two listeners: delegate is called directly, and secondaryDelegate only
 * through a dispatch task handed to the bridge's runOnConnectorThread.
 */
final class ForwardingAdListener implements IActivityAdListener {
    private AdEventBridge bridge;
    private IActivityAdListener delegate;
    private IActivityAdListener secondaryDelegate;

    /**
     * All three references are stored as given and none is checked, so a null delegate fails on
     * the first event.
     */
    ForwardingAdListener(AdEventBridge bridge, IActivityAdListener delegate, IActivityAdListener secondaryDelegate) {
        this.bridge = bridge;
        this.delegate = delegate;
        this.secondaryDelegate = secondaryDelegate;
    }

    /**
     * The untyped arguments are cast before anything runs. A value of the wrong type throws
     * ClassCastException and neither listener hears the event, while null passes the cast.
     */
    @Override
    public final void onAdClicked(JSONObject object, Object object2, Object object3, Object object4) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object4;
        // The direct delegate runs first. If it throws, the secondary dispatch below is never
        // scheduled.
        this.delegate.onAdClicked(object, view, object3, activity);
        // The dispatcher is an inner instance, so it is bound to this bridge.
        AdEventBridge.AdClickedDispatcher dispatcher = this.bridge.new AdClickedDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        // The task gets the values after the casts, so the secondary listener sees the same
        // WebView and Activity as the direct one.
        this.bridge.runOnConnectorThread(new AdClickedTask(dispatcher, listener, object, view, object3, activity));
    }

    @Override
    public final void onAdClickedFromJs(JSONObject object, Object object2, Object object3, Object object4) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object4;
        // This follows the same order as onAdClicked: the direct delegate first, then the
        // secondary through the bridge.
        this.delegate.onAdClickedFromJs(object, view, object3, activity);
        AdEventBridge.AdClickedFromJsDispatcher dispatcher = this.bridge.new AdClickedFromJsDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdClickedFromJsTask(dispatcher, listener, object, view, object3, activity));
    }

    @Override
    public final void onAdClosed(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object3;
        this.delegate.onAdClosed(object, view, activity);
        AdEventBridge.AdClosedDispatcher dispatcher = this.bridge.new AdClosedDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdClosedTask(dispatcher, listener, object, view, activity));
    }

    @Override
    public final void onAdDisplayed(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object3;
        this.delegate.onAdDisplayed(object, view, activity);
        AdEventBridge.AdDisplayedDispatcher dispatcher = this.bridge.new AdDisplayedDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdDisplayedTask(dispatcher, listener, object, view, activity));
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object3;
        this.delegate.onAdDisplayedExtra(object, view, activity);
        AdEventBridge.AdDisplayedExtraDispatcher dispatcher = this.bridge.new AdDisplayedExtraDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new AdDisplayedExtraTask(dispatcher, listener, object, view, activity));
    }

    @Override
    public final void onCustomEvent(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object3;
        this.delegate.onCustomEvent(object, view, activity);
        AdEventBridge.CustomEventDispatcher dispatcher = this.bridge.new CustomEventDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new CustomEventTask(dispatcher, listener, object, view, activity));
    }

    @Override
    public final void onViewAttached(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object3;
        this.delegate.onViewAttached(object, view, activity);
        AdEventBridge.ViewAttachedDispatcher dispatcher = this.bridge.new ViewAttachedDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new ViewAttachedTask(dispatcher, listener, object, view, activity));
    }

    /**
     * In four-argument events the Activity is the fourth argument. The third argument, object3, is
     * passed on to both listeners without a cast.
     */
    @Override
    public final void onWebChromeClientEvent(JSONObject object, Object object2, Object object3, Object object4) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object4;
        this.delegate.onWebChromeClientEvent(object, view, object3, activity);
        AdEventBridge.ChromeClientEventDispatcher dispatcher = this.bridge.new ChromeClientEventDispatcher<>();
        IActivityAdListener listener = this.secondaryDelegate;
        this.bridge.runOnConnectorThread(new ChromeClientEventTask(dispatcher, listener, object, view, object3, activity));
    }
}
