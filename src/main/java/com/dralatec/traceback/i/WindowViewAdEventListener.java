package com.dralatec.traceback.i;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IWindowViewAdListener;

import org.json.JSONObject;

/**
 * Same event mapping as ViewAdEventListener, but here view must be a WebView and context a View
 * rather than an Activity. Other types throw ClassCastException.
 */
final class WindowViewAdEventListener implements IWindowViewAdListener {
    private AdEventBridge owner;
    private String adKey;

    WindowViewAdEventListener(AdEventBridge am, String str) {
        this.owner = am;
        this.adKey = str;
    }

    @Override
    public final void onAdClicked(JSONObject eventData, Object view, Object extra, Object context) {
        // A null view or context casts without error and is passed on as null.
        WebView act_view = (WebView) view;
        View act_ctx = (View) context;
        // Click events carry extra and so use dispatchWebAdEvent.
        AdEventBridge.dispatchWebAdEvent(this.owner, this.owner.EVENT_INTG_AD_CLICKED, this.adKey, eventData, act_view, extra, act_ctx);
    }

    @Override
    public final void onAdClickedFromJs(JSONObject eventData, Object view, Object extra, Object context) {
        WebView act_view = (WebView) view;
        View act_ctx = (View) context;
        // Reported as EVENT_INTG_AD_CLICKED, the same name onAdClicked sends.
        AdEventBridge.dispatchWebAdEvent(this.owner, this.owner.EVENT_INTG_AD_CLICKED, this.adKey, eventData, act_view, extra, act_ctx);
    }

    @Override
    public final void onAdClosed(JSONObject eventData, Object view, Object context) {
        WebView act_view = (WebView) view;
        View act_ctx = (View) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_AD_CLOSED, this.adKey, eventData, act_view, act_ctx);
    }

    @Override
    public final void onAdDisplayed(JSONObject eventData, Object view, Object context) {
        WebView act_view = (WebView) view;
        View act_ctx = (View) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_AD_DISPLAYED, this.adKey, eventData, act_view, act_ctx);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject eventData, Object view, Object context) {
        WebView act_view = (WebView) view;
        View act_ctx = (View) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_AD_DISPLAYED_EXTRA, this.adKey, eventData, act_view, act_ctx);
    }

    @Override
    public final void onCustomEvent(JSONObject eventData, Object view, Object context) {
        WebView act_view = (WebView) view;
        View act_ctx = (View) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_CUSTOM, this.adKey, eventData, act_view, act_ctx);
    }

    @Override
    public final void onViewAttached(JSONObject eventData, Object view, Object context) {
        WebView act_view = (WebView) view;
        View act_ctx = (View) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_WEBVIEW_ATTACHED, this.adKey, eventData, act_view, act_ctx);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject eventData, Object view, Object extra, Object context) {
        WebView act_view = (WebView) view;
        View act_ctx = (View) context;
        // Chrome client events carry extra, hence the web dispatch path.
        AdEventBridge.dispatchWebAdEvent(this.owner, this.owner.EVENT_WEB_CHROME_CLIENT, this.adKey, eventData, act_view, extra, act_ctx);
    }
}
