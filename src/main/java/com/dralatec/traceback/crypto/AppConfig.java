/*
 * Reads string settings from one JSON object and fills in their placeholders. Both JavaScript
 * getters share getJs, which replaces the separator and the result-handler name, while getConfig
 * replaces only the latter; all three return through deliver.
 */
package com.dralatec.traceback.crypto;

import com.dralatec.traceback.OnValueReceivedListener;

import org.json.JSONObject;

/**
 * The agent's configuration: the settings JSON (with the common JavaScript under "utilsJs" and
 * "webViewJs") and the connector options.
 * <p>
 * In the JavaScript and the other settings, "%SEP%" stands for the separator and "%EXEC_RESULT%"
 * for the name of the result handler given by the caller. A getter also hands its value to the
 * listener, when there is one.
 */
public final class AppConfig {
    static final String UTILS_JS = "utilsJs";
    static final String WEB_VIEW_JS = "webViewJs";

    private static final String SEP = "%SEP%";
    private static final String EXEC_RESULT = "%EXEC_RESULT%";

    private final JSONObject settings;
    private final ConnectorOptions options;

    public AppConfig(JSONObject settings, ConnectorOptions options) {
        // A null settings object becomes an empty one, so every lookup then yields null instead of
        // throwing.
        this.settings = settings != null ? settings : new JSONObject();
        this.options = options;
    }

    String getUtilsJs(String sep, String execResult, OnValueReceivedListener listener) {
        return getJs(UTILS_JS, sep, execResult, listener);
    }

    String getWebViewJs(String sep, String execResult, OnValueReceivedListener listener) {
        return getJs(WEB_VIEW_JS, sep, execResult, listener);
    }

    /**
     * The setting called name with "%EXEC_RESULT%" replaced; null when there is no such setting.
     */
    String getConfig(String name, String execResult, OnValueReceivedListener listener) {
        // A missing key gives null, which skips the replacement and reaches the listener and the
        // caller as null.
        String value = settings.optString(name, null);
        if (value != null && execResult != null) {
            // replace swaps every occurrence: "a(%EXEC_RESULT%);b(%EXEC_RESULT%)" with execResult
            // "cb" becomes "a(cb);b(cb)".
            value = value.replace(EXEC_RESULT, execResult);
        }
        return deliver(value, listener);
    }

    ConnectorOptions getOptions() {
        return options;
    }

    private String getJs(String key, String sep, String execResult, OnValueReceivedListener listener) {
        String js = settings.optString(key, null);
        if (js != null) {
            // A null sep or execResult leaves that placeholder in the text as written.
            if (sep != null) {
                js = js.replace(SEP, sep);
            }
            if (execResult != null) {
                js = js.replace(EXEC_RESULT, execResult);
            }
        }
        return deliver(js, listener);
    }

    private static String deliver(String value, OnValueReceivedListener listener) {
        // The listener is called on the caller's thread before the value is returned, and also
        // when the value is null.
        if (listener != null) {
            listener.onValueReceived(value);
        }
        return value;
    }
}
