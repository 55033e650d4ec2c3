/*
 * Runnable posted by TouchListenerRelay that calls the original OnTouchListener with the view and
 * a copied MotionEvent. The listener's boolean result is discarded, because the relay has already
 * returned.
 */
package com.dralatec.traceback.crypto;

import android.view.MotionEvent;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class TouchDispatch extends SafeRunnable {
    private TouchListenerRelay owner;
    private View view;
    private MotionEvent event;

    TouchDispatch(TouchListenerRelay owner, View view, MotionEvent event) {
        this.owner = owner;
        this.view = view;
        this.event = event;
    }

    @Override
    public final void safeRun() {
        this.owner.task.listener.onTouch(this.view, this.event);
    }
}
