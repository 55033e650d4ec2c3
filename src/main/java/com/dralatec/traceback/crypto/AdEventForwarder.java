package com.dralatec.traceback.crypto;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;

import org.json.JSONObject;

/**
 * Turns every listener callback into a bridge.postEvent call tagged with eventName. It calls no
 * listener of its own.
 */
final class AdEventForwarder implements IActivityAdListener {
    private AdEventBridge bridge;
    private String eventName;

    AdEventForwarder(AdEventBridge bridge, String eventName) {
        this.bridge = bridge;
        this.eventName = eventName;
    }

    @Override public final void onAdClicked(JSONObject object, Object object2, Object object3, Object object4) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object4;
        // Four-argument events pass object3 through, uncast, between the view and the activity.
        this.bridge.postEvent(this.bridge.EVENT_INTG_AD_CLICKED, this.eventName, object, view, object3, activity);
    }

    /**
     * Clicks reported from JavaScript post the same EVENT_INTG_AD_CLICKED constant as ordinary
     * clicks, so receivers of postEvent cannot tell them apart by event type.
     */
    @Override public final void onAdClickedFromJs(JSONObject object, Object object2, Object object3, Object object4) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object4;
        this.bridge.postEvent(this.bridge.EVENT_INTG_AD_CLICKED, this.eventName, object, view, object3, activity);
    }

    @Override public final void onAdClosed(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object3;
        this.bridge.postEvent(this.bridge.EVENT_INTG_AD_CLOSED, this.eventName, object, view, activity);
    }

    @Override public final void onAdDisplayed(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object3;
        this.bridge.postEvent(this.bridge.EVENT_INTG_AD_DISPLAYED, this.eventName, object, view, activity);
    }

    @Override public final void onAdDisplayedExtra(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object3;
        this.bridge.postEvent(this.bridge.EVENT_INTG_AD_DISPLAYED_EXTRA, this.eventName, object, view, activity);
    }

    @Override public final void onCustomEvent(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object3;
        // Custom events go out as EVENT_CUSTOM, the one type here without the INTG prefix.
        this.bridge.postEvent(this.bridge.EVENT_CUSTOM, this.eventName, object, view, activity);
    }

    @Override public final void onViewAttached(JSONObject object, Object object2, Object object3) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object3;
        this.bridge.postEvent(this.bridge.EVENT_INTG_WEBVIEW_ATTACHED, this.eventName, object, view, activity);
    }

    @Override public final void onWebChromeClientEvent(JSONObject object, Object object2, Object object3, Object object4) {
        WebView view = (WebView) object2;
        Activity activity = (Activity) object4;
        // The third argument of a web chrome event is forwarded as a plain Object; only the view
        // and the activity are cast.
        this.bridge.postEvent(this.bridge.EVENT_WEB_CHROME_CLIENT, this.eventName, object, view, object3, activity);
    }
}
