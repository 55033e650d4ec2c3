/*
 * Base for every task posted to the main or connector thread here.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.crypto.TraceLogger;

/**
 * A Runnable whose work may throw: run() calls safeRun() and reports what it throws instead of
 * letting it out to the thread that runs it.
 */
public abstract class SafeRunnable implements Runnable {
    private static final String TAG = "SafeRunnable";

    public abstract void safeRun() throws Exception;

    @Override
    public final void run() {
        // Catches Throwable, Errors included, so run never throws. Each failure is logged locally
        // and passed to TraceLogger with the class name.
        try {
            safeRun();
        } catch (Throwable t) {
            LogUtils.LogError(TAG, getClass().getName() + " failed", t);
            TraceLogger.logError(TAG, getClass().getName(), t, false);
        }
    }
}
