/*
 * Holds version constants for the Chartboost connector and passes the context and agent to
 * ChartboostConnector.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * The Chartboost's connector class.
 * This class only holds version information.
 */
public final class TracebackChartboost extends ChartboostConnector {

    /**
     * Plain version strings; nothing in this class compares or checks them.
     */
    public static final String CONNECTOR_VERSION = "4.1.3";
    public static final String MIN_AGENT_VERSION = "4.0.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "6.4.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "7.3.1";


    public TracebackChartboost(Context context, IAgent agent) {
        super(context, agent);
    }
}
