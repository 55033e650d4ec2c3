package com.dralatec.traceback.crypto;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
* This  class is a logging utility.
*/
public final class TraceLogger {

    private static WeakReference<EventDispatcher> listenerRef;
    private static int[] cipherKey = {};

    /**
    * setListener stores a weak reference to the listener that receives the logged events.
    */
    public static void setListener(EventDispatcher eventDispatcher) {
        listenerRef = new WeakReference<>(eventDispatcher);
    }

    /**
    * Retrieves root cause of throwable (aka the deepest level 'cause') associated with the appropriate exception.
    */
    public static Throwable rootCause(Throwable th) {
        while (th.getCause() != null) {
            th = th.getCause();
        }
        return th;
    }

    /**
    * logError methods wraps/packages strings into a standard format used to log errors.
    */
    public static void logError(String str, String str2, Throwable th, boolean z) {
        try {
            logInternal(str, str2, th, z, false);
        } catch (Throwable th2) {
            // logging must never throw
        }
    }

    public static void logInternal(String str, String str2, Throwable th, boolean z, boolean z2) {
        int lineNumber;
        try {
            lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            if (!z) {
                LogUtils.LogError(str, decodeString(new int[]{}, 19).intern() + lineNumber);
                LogUtils.LogError(str, str2, th);
            } else {
                LogUtils.ExtLogError(str, str2);
                if (th != null) {
                    LogUtils.LogError(str, decodeString(new int[]{}, 8).intern(), th);
                }
            }
        } catch (Throwable th2) {
            return;
        }
        try {
            dispatch(str, str2, decodeString(new int[]{}, 10).intern() + lineNumber, lineNumber, th, null, false, z2);
        } catch (Throwable th2) {
            // logging must never throw
        }
    }

    /**
    * logJson logs the error locally with its line number and forwards it, together with the JSON object, to the listener.
    */
    public static void logJson(String str, String str2, String str3, Throwable th, JSONObject jSONObject) {
        try {
            dispatch(str, str2, str3, Thread.currentThread().getStackTrace()[5].getLineNumber(), th, jSONObject, true, false);
        } catch (Throwable th2) {
            // logging must never throw
        }
    }

    /**
    * Accepts strings and throwable and forwards these to the listener without logging them locally.
    */
    public static void logDebug(String str, String str2, String str3, Throwable th) {
        try {
            dispatch(str, str2, str3, Thread.currentThread().getStackTrace()[4].getLineNumber(), th, null, false, false);
        } catch (Throwable th2) {
            // logging must never throw
        }
    }

    private static void dispatch(String str, String str2, String str3, int i, Throwable th, JSONObject jSONObject, boolean z, boolean z2) {
        try {
            String str4;
            if (z) {
                str4 = str3 + decodeString(new int[]{}, 1).intern() + i;
                LogUtils.LogError(str, decodeString(new int[]{}, 11).intern() + str4 + decodeString(new int[]{}, 13).intern());
                LogUtils.LogError(str, str2, th);
            } else {
                str4 = str3;
            }
            EventDispatcher eventDispatcher = listenerRef.get();
            if (eventDispatcher == null) {
                return;
            }
            eventDispatcher.trySendEvent(str, str2, str4, Log.getStackTraceString(th), jSONObject, z2);
        } catch (Throwable th2) {
            // logging must never throw
        }
    }

    /**
    * Logs a message with its location and optional details, then forwards it to the listener.
    */
    public static void logMessage(String str, String str2, String str3, String str4) {
        try {
            int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
            if (TextUtils.isEmpty(str3)) {
                return;
            }
            String str5 = str3 + decodeString(new int[]{}, 1).intern() + lineNumber;
            LogUtils.LogError(str, decodeString(new int[]{}, 11).intern() + str5 + decodeString(new int[]{}, 13).intern());
            String details = str4 != null ? decodeString(new int[]{}, 1).intern() + str4 : "";
            LogUtils.LogError(str, str2 + details);
            EventDispatcher eventDispatcher = listenerRef.get();
            if (eventDispatcher == null) {
                return;
            }
            eventDispatcher.sendEvent(str, str2, str5, str4);
        } catch (Throwable th) {
            // logging must never throw
        }
    }

    /**
    * Decodes the packed data in blocks of four chars and returns the first length chars.
    */
    private static String decodeString(int[] data, int length) {
        char[] block = new char[4];
        char[] chars = new char[data.length << 1];
        int[] key = cipherKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            BlockCipher.transform(block, key, false);
            chars[i << 1] = block[0];
            chars[(i << 1) + 1] = block[1];
            chars[(i << 1) + 2] = block[2];
            chars[(i << 1) + 3] = block[3];
        }
        return new String(chars, 0, length);
    }
}
