/*
 * Every outgoing event is wrapped as {"key": key, "data": event} and posted to the single URL
 * given at construction; sendWithMeta also adds "meta". submit, send and put all make the same
 * call. JSON errors from the builders surface as IllegalArgumentException, so callers need not
 * catch a checked exception.
 */
package com.dralatec.traceback.crypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where events go: each is posted through HttpHelper to the server's URL as a JSON body that
 * names its key.
 */
public final class ConnectorOptions {
    private final String url;
    private final ConnectorSettings commonSettings;

    public ConnectorOptions(String url, ConnectorSettings commonSettings) {
        this.url = url;
        this.commonSettings = commonSettings;
    }

    public ConnectorSettings getCommonSettings() {
        return commonSettings;
    }

    /**
     * Builds the event of an error that TraceLogger reports.
     */
    public static JSONObject create(String code, String userId, String userIp, String data, JSONObject customParams) {
        try {
            // put with a null value removes the key, so a null userId, userIp, data or
            // customParams is left out of the event.
            return new JSONObject().put("code", code).put("userId", userId).put("userIp", userIp)
                    .put("data", data).put("custom", customParams);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void sendWithMeta(String key, JSONObject data, JSONObject meta) {
        try {
            post(body(key, data).put("meta", meta));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void submit(String key, JSONObject event) {
        post(body(key, event));
    }

    public void send(String key, JSONObject body) {
        submit(key, body);
    }

    public void put(String key, JSONObject payload) {
        submit(key, payload);
    }

    private static JSONObject body(String key, JSONObject data) {
        try {
            // Likewise, a null key or data leaves that field out of the body rather than failing.
            return new JSONObject().put("key", key).put("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void post(JSONObject body) {
        HttpHelper.postJson(body, url);
    }
}
