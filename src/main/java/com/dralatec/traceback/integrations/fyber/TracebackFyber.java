/*
 * Public Fyber connector that passes the context and agent straight to FyberConnector and adds
 * nothing of its own.
 */
package com.dralatec.traceback.integrations.fyber;

import android.content.Context;

import com.dralatec.traceback.IAgent;

/**
 * The Fyber's connector class.
 */
public final class TracebackFyber extends FyberConnector {

    public TracebackFyber(Context context, IAgent agent) {
        super(context, agent);
    }
}
