/*
 * When run, sends a displayed event for a MoPub native ad, building the event JSON from the ad and
 * from the integration's connector. safeRun may throw, because JSONObject.put declares
 * JSONException.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.BaseNativeAd;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Reports a native ad that MoPub binds to a view as displayed.
 */
final class AdPostRunnable extends SafeRunnable {

    private final AbstractMoPubIntegration integration;
    private final BaseNativeAd nativeAd;

    AdPostRunnable(AbstractMoPubIntegration pIntegration, BaseNativeAd pNativeAd) {
        this.integration = pIntegration;
        this.nativeAd = pNativeAd;
    }

    @Override
    public final void safeRun() throws Exception {
        JSONObject event = new JSONObject();
        // The ad is identified by its hash code in hex, so a hash code of 255 is sent as ff.
        event.put(integration.EVENT_KEY_AD_HASH, Integer.toHexString(nativeAd.hashCode()));
        event.put(integration.EVENT_KEY_AD_TYPE, Advertising.AdType.NATIVE.getValue());
        event.put(integration.EVENT_KEY_INTEGRATION, integration.getConnector().getConnectorName());
        // Uses TracebackMoPub's version constant directly rather than asking the connector.
        event.put(integration.EVENT_KEY_IV, TracebackMoPub.CONNECTOR_VERSION);
        event.put(integration.EVENT_KEY_SIV, integration.getConnector().getSdkVersion());
        integration.sendEvent(integration.EVENT_AD_DISPLAYED, event);
    }
}
