/*
 * Callbacks the bridge makes for hooked classes. data is a JSON object, often empty, and context
 * is the activity or the root view.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * What a hooked ad activity, view or window reports. The sub-interfaces tell the runtime types of
 * view and context.
 */
public interface IAdListener {
    void onAdClicked(JSONObject data, Object view, Object extra, Object context);

    void onAdClickedFromJs(JSONObject data, Object view, Object extra, Object context);

    void onAdClosed(JSONObject data, Object view, Object context);

    void onAdDisplayed(JSONObject data, Object view, Object context);

    void onAdDisplayedExtra(JSONObject data, Object view, Object context);

    void onCustomEvent(JSONObject data, Object view, Object context);

    void onViewAttached(JSONObject data, Object view, Object context);

    /**
     * chromeClientReporter calls this with data holding only wcc_params, and with a null extra.
     */
    void onWebChromeClientEvent(JSONObject data, Object view, Object extra, Object context);
}
