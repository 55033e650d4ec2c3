/*
 * Turns each IActivityAdListener callback into one AdEventBridge.postEvent call. Each call is
 * tagged with an event constant read from the bridge and with the eventName fixed at construction.
 * Every method casts view to WebView and context to Activity before posting. A caller passing
 * other types gets a ClassCastException before anything reaches the bridge, while null values pass
 * the casts unchanged. The instance holds only the bridge and the name, so it carries nothing from
 * one event to the next.
 */
package com.dralatec.traceback.crypto;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;

import org.json.JSONObject;

final class AdEventForwarder implements IActivityAdListener {
    private AdEventBridge bridge;
    /**
     * Passed unchanged as the second postEvent argument, so every event sent by this forwarder
     * carries the same name.
     */
    private String eventName;

    AdEventForwarder(AdEventBridge bridge, String eventName) {
        this.bridge = bridge;
        this.eventName = eventName;
    }

    @Override public final void onAdClicked(JSONObject data, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        // Four-argument events pass extra through, uncast, between the view and the activity.
        this.bridge.postEvent(this.bridge.EVENT_INTG_AD_CLICKED, this.eventName, data, webView, extra, activity);
    }

    /**
     * Posts EVENT_INTG_AD_CLICKED, the same constant as onAdClicked, so both click paths reach the
     * bridge under one event constant.
     */
    @Override public final void onAdClickedFromJs(JSONObject data, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.bridge.postEvent(this.bridge.EVENT_INTG_AD_CLICKED, this.eventName, data, webView, extra, activity);
    }

    /**
     * Three-argument events have no extra value, so the activity follows the WebView directly in
     * the postEvent call.
     */
    @Override public final void onAdClosed(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.bridge.postEvent(this.bridge.EVENT_INTG_AD_CLOSED, this.eventName, data, webView, activity);
    }

    @Override public final void onAdDisplayed(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.bridge.postEvent(this.bridge.EVENT_INTG_AD_DISPLAYED, this.eventName, data, webView, activity);
    }

    @Override public final void onAdDisplayedExtra(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.bridge.postEvent(this.bridge.EVENT_INTG_AD_DISPLAYED_EXTRA, this.eventName, data, webView, activity);
    }

    @Override public final void onCustomEvent(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.bridge.postEvent(this.bridge.EVENT_CUSTOM, this.eventName, data, webView, activity);
    }

    @Override public final void onViewAttached(JSONObject data, Object view, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.bridge.postEvent(this.bridge.EVENT_INTG_WEBVIEW_ATTACHED, this.eventName, data, webView, activity);
    }

    /**
     * Uses the four-argument postEvent form like the click events, keeping extra between the
     * WebView and the activity.
     */
    @Override public final void onWebChromeClientEvent(JSONObject data, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        Activity activity = (Activity) context;
        this.bridge.postEvent(this.bridge.EVENT_WEB_CHROME_CLIENT, this.eventName, data, webView, extra, activity);
    }
}
