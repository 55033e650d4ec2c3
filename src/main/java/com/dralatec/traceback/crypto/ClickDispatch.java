/*
 * Runnable that, when run, calls the original click listener stored in the relay's replace task
 * with the clicked view.
 */
package com.dralatec.traceback.crypto;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ClickDispatch extends SafeRunnable {
    private ClickListenerRelay owner;
    private View view;

    ClickDispatch(ClickListenerRelay owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void safeRun() {
        this.owner.task.listener.onClick(this.view);
    }
}
