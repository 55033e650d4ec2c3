/*
 * Runnable queued by JsCallbackForwarder.onResult that, when run, passes the stored result string
 * unchanged, null included, to the wrapped callback's onResult.
 */
package com.dralatec.traceback.crypto;

import com.dralatec.traceback.SafeRunnable;

final class JsResultDispatch extends SafeRunnable {
    private JsCallbackForwarder owner;
    private String result;

    JsResultDispatch(JsCallbackForwarder owner, String result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void safeRun() {
        this.owner.callback.onResult(this.result);
    }
}
