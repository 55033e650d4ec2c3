package com.dralatec.traceback.integrations.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Integration of Audience Network interstitials. The SDK's broadcasts about the interstitial on
 * screen reach an ActionReceiver, and its listener calls an InterstitialListenerWrapper; both
 * report through the handlers below. Installing them names the SDK's broadcast actions, which
 * are hidden strings missing from this copy, so the lifecycle methods have nothing to set up.
 */
final class AudienceNetworkIntegration extends FacebookEventListener {

    // The interstitial on screen: its event, type, placement, destination link and ad data
    private JSONObject eventData = new JSONObject();
    private Advertising.AdType adType = Advertising.AdType.INTERSTITIAL;
    private String placementId;
    private String destinationLink;
    private JSONObject adJson;
    private boolean clickReported;

    AudienceNetworkIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void register() {
    }

    @Override
    public void destroy() {
    }

    // true when the link is no destination of the ad: missing, or an ad url of the network
    static boolean checkDestination(String link) {
        return link == null || isAdUrl(link);
    }

    private void send(String eventName, JSONObject data) {
        sendEvent(eventName, addEventFields(data, adType, placementId));
    }

    static String access$7300(AudienceNetworkIntegration owner) {
        return owner.placementId;
    }

    static String access$7400(AudienceNetworkIntegration owner) {
        return owner.destinationLink;
    }

    // the interstitial was closed: its receiver is done
    static void access$7600(AudienceNetworkIntegration owner, Context context, ActionReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        owner.send(owner.EVENT_AD_CLOSED, owner.eventData);
    }

    static boolean access$7700(AudienceNetworkIntegration owner) {
        return owner.clickReported;
    }

    // a click whose link is no destination is reported without one
    static void access$7800(AudienceNetworkIntegration owner) {
        access$8500(owner, owner.eventData, owner.adType, owner.placementId, null, null);
    }

    static Advertising.AdType access$7900(AudienceNetworkIntegration owner) {
        return owner.adType;
    }

    static JSONObject access$8000(AudienceNetworkIntegration owner) {
        return owner.eventData;
    }

    static JSONObject access$8100(AudienceNetworkIntegration owner) {
        return owner.adJson;
    }

    static void access$8500(AudienceNetworkIntegration owner, JSONObject data, Advertising.AdType type, String placement,
                            String destinationUrl, String clickSource) {
        JSONObject click = owner.getAgent().copyJSONObject(data);
        try {
            click.put(owner.EVENT_KEY_DESTINATION_URL, destinationUrl);
            click.put(owner.EVENT_KEY_CLICK_SOURCE, clickSource);
        } catch (JSONException ignored) {
        }
        owner.clickReported = true;
        owner.sendEvent(owner.EVENT_AD_CLICKED, owner.addEventFields(click, type, placement));
    }

    // the interstitial is displayed
    static void access$8600(AudienceNetworkIntegration owner) {
        owner.clickReported = false;
        owner.send(owner.EVENT_AD_DISPLAYED, owner.eventData);
    }

    // its video played through
    static void access$8700(AudienceNetworkIntegration owner) {
        owner.send(owner.EVENT_VIDEO_COMPLETED, owner.eventData);
    }

    // its impression was logged: what is known of its destination goes out
    static void access$8800(AudienceNetworkIntegration owner) {
        if (owner.adJson != null) {
            owner.send(owner.EVENT_IMP_EXTRA, owner.adJson);
        }
    }

    /**
     * Receives the SDK's broadcasts; those of the interstitial whose id is suffix are handled on
     * the connector thread.
     */
    static final class ActionReceiver extends BroadcastReceiver {
        final AudienceNetworkIntegration owner;
        final String suffix;

        ActionReceiver(AudienceNetworkIntegration owner, String suffix) {
            this.owner = owner;
            this.suffix = suffix;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            owner.onCallbackReceived(new ActionReceiver$5(this, intent, context));
        }
    }

    /**
     * Forwards the interstitial's listener calls; a click is also reported.
     */
    static final class InterstitialListenerWrapper implements AdListener {
        final AudienceNetworkIntegration owner;
        private final AdListener delegate;

        InterstitialListenerWrapper(AudienceNetworkIntegration owner, AdListener delegate) {
            this.owner = owner;
            this.delegate = delegate;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (delegate != null) {
                delegate.onError(ad, adError);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (delegate != null) {
                delegate.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            owner.onCallbackReceived(new InterstitialListenerWrapper$1(this));
            if (delegate != null) {
                delegate.onAdClicked(ad);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (delegate != null) {
                delegate.onLoggingImpression(ad);
            }
        }
    }
}
