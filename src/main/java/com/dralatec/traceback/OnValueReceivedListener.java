/*
 * JsContext.evaluate reports its script's value through this, as a string.
 */
package com.dralatec.traceback;

/**
 * Receives a value that is evaluated asynchronously.
 */
public interface OnValueReceivedListener {
    void onValueReceived(String value);
}
