/*
 * Runnable queued by JsCallbackForwarder.onError that, when run, passes the stored error string
 * unchanged, null included, to the wrapped callback's onError.
 */
package com.dralatec.traceback.crypto;

import com.dralatec.traceback.SafeRunnable;

final class JsErrorDispatch extends SafeRunnable {
    private JsCallbackForwarder owner;
    private String error;

    JsErrorDispatch(JsCallbackForwarder owner, String error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void safeRun() {
        this.owner.callback.onError(this.error);
    }
}
