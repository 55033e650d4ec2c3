/*
 * Connects MoPub to the Traceback agent. At initialize it uses MoPubClassLookup to check which
 * MoPub ad classes can be loaded, and it adds only the listeners whose classes are all present.
 * Names and the connector and SDK version bounds come from TracebackMoPub's constants, while the
 * SDK version comes from MoPub.SDK_VERSION. The class is package-private, and TracebackMoPub is
 * its public subclass.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.Context;

import com.mopub.common.MoPub;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

/**
 * This class connects MoPub to Dralatec's Traceback platform: it adds the integrations of the
 * MoPub ad classes that the app has.
 */
class MoPubConnector extends DralatecConnector {

    // The activity of the rewarded video on screen, set by AbstractAdIntegration.attachToActivity.
    Context mActivity;

    MoPubConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        MoPubClassLookup lookup = MoPubClassLookup.create(true);
        // Interstitials and banners share one listener, so both class groups must be loadable, and
        // if either is missing neither kind is tracked.
        if (lookup.canLoadInterstitial() && lookup.canLoadBannerWebView()) {
            addAdListener(new MoPubIntegration(this));
        }
        if (lookup.canLoadRewardedVideos()) {
            addAdListener(new MopubRewardedVideoTracker(this));
        }
        // Native tracking likewise needs both the native ad classes and the media layout classes.
        if (lookup.canLoadNativeAd() && lookup.canLoadMediaLayout()) {
            addAdListener(new MoPubNativeIntegration(this));
        }
    }

    @Override
    public String getConnectorName() {
        return "MoPub";
    }

    @Override
    public String getConnectorDisplayName() {
        return "MoPub";
    }

    @Override
    public String getConnectorVersion() {
        return TracebackMoPub.CONNECTOR_VERSION;
    }

    @Override
    public String getSdkVersion() {
        return MoPub.SDK_VERSION;
    }

    @Override
    public String getMinAgentVersion() {
        return TracebackMoPub.MIN_AGENT_VERSION;
    }

    @Override
    public String getMinSdkVersion() {
        return TracebackMoPub.SDK_MIN_SUPPORTED_VERSION;
    }

    @Override
    public String getMaxSdkVersion() {
        return TracebackMoPub.SDK_MAX_SUPPORTED_VERSION;
    }
}
