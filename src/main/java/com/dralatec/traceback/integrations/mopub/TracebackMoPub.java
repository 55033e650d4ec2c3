/*
 * Public MoPub connector that holds the version constants MoPubConnector reports and passes the
 * context and agent straight to it. Changing a constant here changes what the connector reports.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * The MoPub's connector class.
 * This class only holds version information.
 */
public final class TracebackMoPub extends MoPubConnector {

    public static final String CONNECTOR_VERSION = "1.0.0";
    public static final String MIN_AGENT_VERSION = "4.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "4.0.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "5.0.0";


    public TracebackMoPub(Context context, IAgent agent) {
        super(context, agent);
    }
}
