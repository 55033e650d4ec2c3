/*
 * Turns an ad's view-level callbacks for one ad key into events on the owning AdEventBridge. Each
 * method casts the untyped view to a View and the context to an Activity, then calls
 * dispatchWebAdEvent when the callback carries an extra argument or dispatchViewAdEvent when it
 * does not, passing its event constant, the key and the event data.
 */
package com.dralatec.traceback.i;

import android.app.Activity;
import android.view.View;

import com.dralatec.traceback.IViewAdListener;

import org.json.JSONObject;

final class ViewAdEventListener implements IViewAdListener {
    private AdEventBridge owner;
    /**
     * Passed unchanged with every dispatched event.
     */
    private String adKey;

    ViewAdEventListener(AdEventBridge owner, String adKey) {
        this.owner = owner;
        this.adKey = adKey;
    }

    @Override
    public final void onAdClicked(JSONObject eventData, Object view, Object extra, Object context) {
        // A null view or context passes through the casts as null; an object of another type
        // throws ClassCastException before anything is dispatched.
        View adView = (View) view;
        Activity activity = (Activity) context;
        AdEventBridge.dispatchWebAdEvent(this.owner, this.owner.EVENT_INTG_AD_CLICKED, this.adKey, eventData, adView, extra, activity);
    }

    @Override
    public final void onAdClickedFromJs(JSONObject eventData, Object view, Object extra, Object context) {
        View adView = (View) view;
        Activity activity = (Activity) context;
        // Sends the same EVENT_INTG_AD_CLICKED as onAdClicked, so the two click callbacks produce
        // identical events apart from their data.
        AdEventBridge.dispatchWebAdEvent(this.owner, this.owner.EVENT_INTG_AD_CLICKED, this.adKey, eventData, adView, extra, activity);
    }

    @Override
    public final void onAdClosed(JSONObject eventData, Object view, Object context) {
        View adView = (View) view;
        Activity activity = (Activity) context;
        // The closed, displayed, extra-display, custom and attach callbacks share this shape and
        // differ only in the event constant.
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_AD_CLOSED, this.adKey, eventData, adView, activity);
    }

    @Override
    public final void onAdDisplayed(JSONObject eventData, Object view, Object context) {
        View adView = (View) view;
        Activity activity = (Activity) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_AD_DISPLAYED, this.adKey, eventData, adView, activity);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject eventData, Object view, Object context) {
        View adView = (View) view;
        Activity activity = (Activity) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_AD_DISPLAYED_EXTRA, this.adKey, eventData, adView, activity);
    }

    @Override
    public final void onCustomEvent(JSONObject eventData, Object view, Object context) {
        View adView = (View) view;
        Activity activity = (Activity) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_CUSTOM, this.adKey, eventData, adView, activity);
    }

    @Override
    public final void onViewAttached(JSONObject eventData, Object view, Object context) {
        View adView = (View) view;
        Activity activity = (Activity) context;
        AdEventBridge.dispatchViewAdEvent(this.owner, this.owner.EVENT_INTG_WEBVIEW_ATTACHED, this.adKey, eventData, adView, activity);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject eventData, Object view, Object extra, Object context) {
        View adView = (View) view;
        Activity activity = (Activity) context;
        // Chrome-client events carry an extra object and so take the web dispatch path, like the
        // two click callbacks.
        AdEventBridge.dispatchWebAdEvent(this.owner, this.owner.EVENT_WEB_CHROME_CLIENT, this.adKey, eventData, adView, extra, activity);
    }
}
