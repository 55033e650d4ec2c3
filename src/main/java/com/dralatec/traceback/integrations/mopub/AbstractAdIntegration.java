/*
 * Tracks one MoPub full-screen ad at a time and sends its lifecycle events to the agent.
 * onAdDisplayed records the ad's event data and the class name of the activity showing it. It then
 * hands a report callback to displayAd or showRewardedAd, and only when that callback runs is
 * adDisplayed set and the display event sent. Impression extras, clicks, custom events, video
 * completion and close are sent only while adDisplayed is true, and close clears it. Events that
 * arrive before the display report or after the close are therefore dropped. onResponseReady
 * merges the ad response's data into the current event before letting the display continue.
 */
package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.webkit.WebView;

import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.RewardedMraidActivity;
import com.mopub.mobileads.VastVideoConfig;
import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.JsonResultListener;
import com.dralatec.traceback.WebViewClientWrapper;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Base of the MoPub integrations of full screen ads. When an ad activity is displayed, the
 * subclass prepares its ad (displayAd, or showRewardedAd for a rewarded video) and then the
 * display is reported; the later events of that ad are reported while it is on screen.
 */
abstract class AbstractAdIntegration extends MopubEventListener {

    /**
     * The connector is cast to MoPubConnector, so the constructor throws ClassCastException when
     * given any other DralatecConnector.
     */
    final MoPubConnector mConnector;

    // The event of the ad on screen, with what was learnt of it, and the activity showing it
    private JSONObject currentEvent;
    /**
     * Fully qualified class name of the activity showing the ad, attached to every tracked event.
     */
    private String currentHost;
    /**
     * True from the display report until close, and it gates every later event.
     */
    private boolean adDisplayed;

    AbstractAdIntegration(DralatecConnector connector) {
        super(connector);
        mConnector = (MoPubConnector) connector;
    }

    abstract Advertising.AdType getAdType();

    abstract boolean isRewardedVideo(Activity activity);

    /**
     * Prepares the ad of the activity, then runs after, which reports it.
     */
    void displayAd(Activity activity, Runnable after) {
        // By default a non-rewarded ad goes through the same preparation as a rewarded one.
        showRewardedAd(activity, after);
    }

    /**
     * Prepares a rewarded ad, then runs proceed; rewarded ads are left to the integration that
     * overrides this.
     */
    void showRewardedAd(Activity activity, Runnable proceed) {
    }

    final JSONObject activityListenerFor(String className, String listenerId) {
        return buildEvent(className, listenerId);
    }

    final JSONObject mraidListenerFor(String className, String listenerId) {
        return buildFlaggedEvent(className, listenerId);
    }

    final JSONObject activityKey(String className, String listenerId) {
        return activityListenerFor(className, listenerId);
    }

    final JSONObject listenerKey(String className, String listenerId) {
        return mraidListenerFor(className, listenerId);
    }

    final void onAdDisplayed(JSONObject data, Activity activity) {
        // Reset first, so extras and clicks arriving while the new ad is still being prepared
        // aren't sent.
        adDisplayed = false;
        currentEvent = data;
        currentHost = activity.getClass().getName();
        Runnable report = new Runnable() {
            @Override
            public void run() {
                // Set inside the callback rather than before it, so later events wait until
                // preparation has finished and the display has been reported.
                adDisplayed = true;
                sendEvent(EVENT_AD_DISPLAYED, buildTrackedEvent(currentEvent, getAdType(), currentHost, null));
            }
        };
        // Both paths receive the same report callback, and only the activity decides which one
        // prepares the ad.
        if (isRewardedVideo(activity)) {
            showRewardedAd(activity, report);
        } else {
            displayAd(activity, report);
        }
    }

    final void onAdDisplayedExtra(JSONObject data, WebView webView) {
        if (adDisplayed) {
            // The URL fields are merged into the stored event, so the video-completed event, which
            // also uses currentEvent, carries them too.
            getAgent().copyJSONEntries(currentEvent, extractUrlFields(data));
            sendEvent(EVENT_IMP_EXTRA, buildTrackedEvent(currentEvent, getAdType(), currentHost, null));
        }
    }

    final void onAdClicked(JSONObject data, WebView webView, WebViewClientWrapper client) {
        if (adDisplayed) {
            String url = data.optString(EVENT_KEY_CLICK_URL);
            // The click is built from this call's own data rather than from currentEvent, with the
            // click URL's domain data attached.
            sendEvent(EVENT_AD_CLICKED, buildTrackedEvent(data, getAdType(), currentHost, buildDomainEvent(url, extractDecodedUrl(url))));
        }
    }

    void onAdClosed(JSONObject data, Activity activity) {
        if (adDisplayed) {
            // Cleared before sending, so a repeated close of the same ad sends only one event.
            adDisplayed = false;
            sendEvent(EVENT_AD_CLOSED, buildTrackedEvent(data, getAdType(), currentHost, null));
        }
    }

    final void onCustomEvent(JSONObject data) {
        if (adDisplayed) {
            sendEvent(EVENT_CUSTOM, buildTrackedEvent(data, getAdType(), currentHost, null));
        }
    }

    /**
     * Called when the rewarded ad on screen has played through.
     */
    final void notifyVideoCompleted() {
        if (adDisplayed) {
            sendEvent(EVENT_VIDEO_COMPLETED, buildTrackedEvent(currentEvent, getAdType(), currentHost, null));
        }
    }

    /**
     * Adds what the ad response tells of the ad to its event, then runs after.
     */
    final void onResponseReady(AdResponse response, final Runnable after) {
        final JSONObject impression = buildImpressionJson(response);
        sendResponseToJs(response, new JsonResultListener() {
            @Override
            public void onResult(JSONObject result) {
                // The script's result and then the response's impression data are merged into
                // currentEvent before after runs, so the display report that follows includes
                // both.
                getAgent().copyJSONEntries(currentEvent, result);
                getAgent().copyJSONEntries(currentEvent, impression);
                after.run();
            }
        });
    }

    /**
     * Runs after straight away and doesn't touch the activity, like the two methods below it.
     */
    final void showMraidAd(MraidActivity activity, Runnable after) {
        after.run();
    }

    final void prepareRewardedActivity(RewardedMraidActivity activity, Runnable proceed) {
        proceed.run();
    }

    final void proceedToMraid(MraidVideoPlayerActivity activity, VastVideoConfig config, Runnable proceed) {
        proceed.run();
    }

    final VastVideoConfig getVideoConfig(Activity activity) {
        // The first field of the activity typed VastVideoConfig is used, and null is returned when
        // there is none.
        Field field = getAgent().getFirstFieldOfType(activity, VastVideoConfig.class);
        if (field == null) {
            return null;
        }
        try {
            // setAccessible allows a private field to be read, and an IllegalAccessException still
            // yields null rather than an exception.
            field.setAccessible(true);
            return (VastVideoConfig) field.get(activity);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    final VastVideoConfig getVastConfig(Activity activity) {
        return getVideoConfig(activity);
    }

    final void finishVideo(Activity activity) {
        activity.finish();
    }

    final void attachToActivity(Activity activity) {
        // Stores the activity on the shared connector, where other listeners of this package can
        // reach it.
        mConnector.mActivity = activity;
    }

    /**
     * The play head that the video's impression and close are reported at: its start.
     */
    final int getAdPosition() {
        return 0;
    }
}
