/*
 * Stands in for a view's click listener and, on each click, posts a ClickDispatch to the bridge's
 * connector thread instead of handling it inline.
 */
package com.dralatec.traceback.crypto;

import android.view.View;

final class ClickListenerRelay implements View.OnClickListener {
    final ClickListenerReplaceTask task;

    ClickListenerRelay(ClickListenerReplaceTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        this.task.bridge.postOnConnectorThread(new ClickDispatch(this, view));
    }
}
