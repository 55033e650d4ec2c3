/*
 * Wraps a JsCallback so that onResult and onError are not handled on the calling thread. Each
 * posts a JsResultDispatch or JsErrorDispatch carrying the string to the bridge's connector
 * thread, where the wrapped callback is invoked.
 */
package com.dralatec.traceback.crypto;

import com.dralatec.traceback.JsCallback;

final class JsCallbackForwarder implements JsCallback {
    private AdEventBridge bridge;
    final JsCallback callback;

    JsCallbackForwarder(AdEventBridge bridge, JsCallback callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public final void onResult(String string) {
        this.bridge.postOnConnectorThread(new JsResultDispatch(this, string));
    }

    @Override
    public final void onError(String string) {
        this.bridge.postOnConnectorThread(new JsErrorDispatch(this, string));
    }
}
