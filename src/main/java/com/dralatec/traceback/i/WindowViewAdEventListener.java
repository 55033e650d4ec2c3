/*
 * Turns an ad's callbacks for one ad key into events on the owning AdEventBridge, with the context
 * given as a View rather than an Activity. Every method casts the view to a WebView and the
 * context to a View, then picks dispatchWebAdEvent when the callback has an extra argument and
 * dispatchViewAdEvent otherwise, passing its event constant, the key and the event data.
 */
package com.dralatec.traceback.i;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IWindowViewAdListener;

import org.json.JSONObject;

final class WindowViewAdEventListener implements IWindowViewAdListener {
    private AdEventBridge owner;
    private String adKey;

    WindowViewAdEventListener(AdEventBridge owner, String adKey) {
        this.owner = owner;
        this.adKey = adKey;
    }

    @Override
    public final void onAdClicked(JSONObject eventData, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        // Any View passes this cast, but the view argument must be a WebView, so a plain View
        // there throws ClassCastException before dispatch.
        View rootView = (View) context;
        AdEventBridge.dispatchWebAdEvent(this.owner, this.owner.EVENT_INTG_AD_CLICKED, this.adKey, eventData, webView, extra, rootView);
    }

    @Override
    public final void onAdClickedFromJs(JSONObject eventData, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        // Emits the same EVENT_INTG_AD_CLICKED as onAdClicked; only the event data can differ.
        AdEventBridge.dispatchWebAdEvent(this.owner, this.owner.EVENT_INTG_AD_CLICKED, this.adKey, eventData, webView, extra, rootView);
    }

    @Override
    public final void onAdClosed(JSONObject eventData, Object view, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        // From here to onViewAttached the callbacks lack an extra argument and differ only in the
        // event constant they pass.
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_AD_CLOSED, this.adKey, eventData, webView, rootView);
    }

    @Override
    public final void onAdDisplayed(JSONObject eventData, Object view, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_AD_DISPLAYED, this.adKey, eventData, webView, rootView);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject eventData, Object view, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_AD_DISPLAYED_EXTRA, this.adKey, eventData, webView, rootView);
    }

    @Override
    public final void onCustomEvent(JSONObject eventData, Object view, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_CUSTOM, this.adKey, eventData, webView, rootView);
    }

    @Override
    public final void onViewAttached(JSONObject eventData, Object view, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        // Null view or context values pass the casts unchanged and reach the bridge as null.
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_WEBVIEW_ATTACHED, this.adKey, eventData, webView, rootView);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject eventData, Object view, Object extra, Object context) {
        WebView webView = (WebView) view;
        View rootView = (View) context;
        // Carries the extra object, so it takes the web dispatch path like the two click
        // callbacks.
        AdEventBridge.dispatchWebAdEvent(this.owner, this.owner.EVENT_WEB_CHROME_CLIENT, this.adKey, eventData, webView, extra, rootView);
    }
}
