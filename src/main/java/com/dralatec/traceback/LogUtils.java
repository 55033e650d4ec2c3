/*
 * Static wrappers over android.util.Log that pass every message through String.valueOf, so a null
 * message logs as the text null.
 */
package com.dralatec.traceback;

import android.util.Log;

/**
 * Logging over android.util.Log.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void LogDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void LogError(String tag, String message, Throwable error) {
        Log.e(tag, String.valueOf(message), error);
    }

    /**
     * Errors of the SDK itself that are also reported outside the app.
     */
    public static void ExtLogError(String tag, String message) {
        // Writes with Log.e just as LogError(tag, message) does.
        Log.e(tag, String.valueOf(message));
    }
}
