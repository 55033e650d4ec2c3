/*
 * Shared string constants naming ad events and the JSON keys of their data. Types that implement
 * the interface, as ConnectorAdListener and the bridge do, use the constants unqualified. The
 * values are matched as plain strings between the bridge, the connectors and whatever receives
 * sent events, so changing one value changes what every party must use.
 */
package com.dralatec.traceback;

/**
 * The names of ad events and of their JSON keys, shared by the connectors' listeners
 * (ConnectorAdListener) and the event bridge.
 */
public interface AdEvents {
    // Events that the bridge raises from hooked activities, views and windows; the connectors
    // register for them as name + separator + listener name.
    String EVENT_INTG_AD_CLICKED = "intg_ad_clicked";
    String EVENT_INTG_AD_CLOSED = "intg_ad_closed";
    String EVENT_INTG_AD_DISPLAYED = "intg_ad_displayed";
    String EVENT_INTG_AD_DISPLAYED_EXTRA = "intg_ad_displayed_extra";
    String EVENT_CUSTOM = "custom";
    String EVENT_INTG_WEBVIEW_ATTACHED = "intg_webview_attached";
    String EVENT_WEB_CHROME_CLIENT = "web_chrome_client";
    /**
     * The bridge raises this for every started activity, hooked or not, with an empty JSON object
     * and the activity.
     */
    String EVENT_ACTIVITY_STARTED = "activity_started";
    String EVENT_ACT_RESUMED = "act_resumed";
    String EVENT_ACT_PAUSED = "act_paused";

    // Events that the connectors send.
    String EVENT_AD_DISPLAYED = "ad_displayed";
    String EVENT_AD_CLICKED = "ad_clicked";
    String EVENT_AD_CLOSED = "ad_closed";
    String EVENT_IMP_EXTRA = "imp_extra";
    String EVENT_VIDEO_COMPLETED = "video_completed";
    String EVENT_BROWSER_DISPLAYED = "browser_displayed";
    String EVENT_BROWSER_CLOSED = "browser_closed";
    String EVENT_START_DISPLAY_TIMER = "start_display_timer";

    // Keys of an event's JSON.
    String EVENT_KEY_EVENT_NAME = "event_name";
    String EVENT_KEY_AD_HASH = "ad_hash";
    String EVENT_KEY_AD_PACKAGE = "ad_package";
    String EVENT_KEY_AD_TYPE = "ad_type";
    String EVENT_KEY_ADVERTISER_ID = "advertiser_id";
    String EVENT_KEY_ADVERTISER_ID_SOURCE = "advertiser_id_source";
    String EVENT_KEY_ADVERTISER_ID_TYPE = "advertiser_id_type";
    String EVENT_KEY_CLICK_SOURCE = "click_source";
    String EVENT_KEY_CLICK_URL = "click_url";
    String EVENT_KEY_DESTINATION_URL = "destination_url";
    String EVENT_KEY_EMPTY = "empty";
    String EVENT_KEY_FINAL_URL = "final_url";
    String EVENT_KEY_FORCE_SEND_EVENT = "force_send_event";
    String EVENT_KEY_INTEGRATION = "integration";
    String EVENT_KEY_IS_REDIRECT = "is_redirect";
    String EVENT_KEY_IV = "iv";
    String EVENT_KEY_PLGN = "plgn";
    String EVENT_KEY_SIV = "siv";
    String EVENT_KEY_SOURCE_URL = "source_url";
    String EVENT_KEY_TIMESTAMP = "timestamp";
    /**
     * chromeClientReporter in AdEventBridge puts an object under this key that holds
     * wcc_method_name and wcc_message.
     */
    String EVENT_KEY_WCC_PARAMS = "wcc_params";
    String EVENT_KEY_WCC_METHOD_NAME = "wcc_method_name";
    String EVENT_KEY_WCC_MESSAGE = "wcc_message";

    // The web chrome client method that a WCC event names.
    String WCC_METHOD_ON_JS_PROMPT = "onJsPrompt";
}
