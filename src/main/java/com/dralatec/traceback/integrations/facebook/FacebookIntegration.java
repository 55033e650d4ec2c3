/*
 * Registers the Facebook Audience Network ad listeners with the Traceback agent and reports the
 * connector's name, its version and the range of SDK versions it accepts. The constructor hands
 * the context and agent to DralatecConnector. initialize then adds one listener for banners and
 * one for interstitials. It adds a native ad tracker only when ClassResolver reports its classes
 * available. The version getters return the constants declared here, except the SDK version, which
 * is read from the SDK's BuildConfig.
 */
package com.dralatec.traceback.integrations.facebook;

import android.content.Context;

import com.facebook.ads.BuildConfig;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

/**
 * This class connects Facebook Audience Network to Dralatec's Traceback platform: banners,
 * interstitials and, when the SDK has the native ad listener, native ads.
 */
public final class FacebookIntegration extends DralatecConnector {

    public static final String CONNECTOR_VERSION = "1.0.0";
    public static final String MIN_AGENT_VERSION = "4.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "4.0.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "5.0.0";


    public FacebookIntegration(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        addAdListener(new FacebookAdsIntegration(this));
        addAdListener(new AudienceNetworkIntegration(this));
        // When the resolver finds the native ad classes missing, only the banner and interstitial
        // listeners are added, so native ads simply go untracked.
        if (ClassResolver.create(true).isAvailable()) {
            addAdListener(new FacebookNativeAdTracker(this));
        }
    }

    @Override
    public String getConnectorName() {
        return "Facebook";
    }

    @Override
    public String getConnectorDisplayName() {
        return "Facebook Audience Network";
    }

    @Override
    public String getConnectorVersion() {
        return CONNECTOR_VERSION;
    }

    @Override
    public String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getMinAgentVersion() {
        return MIN_AGENT_VERSION;
    }

    @Override
    public String getMinSdkVersion() {
        return SDK_MIN_SUPPORTED_VERSION;
    }

    @Override
    public String getMaxSdkVersion() {
        return SDK_MAX_SUPPORTED_VERSION;
    }
}
