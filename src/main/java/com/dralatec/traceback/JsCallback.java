/*
 * AdEventBridge.callJsFunction wraps it in a JsCallbackForwarder and routes both outcomes through
 * it.
 */
package com.dralatec.traceback;

/**
 * Receives the result (a JSON string) of a function of the utils JS, or its error.
 */
public interface JsCallback {
    void onResult(String result);

    void onError(String error);
}
