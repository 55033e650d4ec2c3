/*
 * Replacement touch listener that queues each touch for the original listener on the connector
 * thread.
 */
package com.dralatec.traceback.crypto;

import android.view.MotionEvent;
import android.view.View;

final class TouchListenerRelay implements View.OnTouchListener {
    final TouchListenerReplaceTask task;

    TouchListenerRelay(TouchListenerReplaceTask task) {
        this.task = task;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Copies the event with MotionEvent.obtain, because the framework may recycle the original
        // once onTouch returns, before the queued dispatch runs.
        this.task.bridge.postOnConnectorThread(new TouchDispatch(this, view, MotionEvent.obtain(motionEvent)));
        // Returns false, so the touch is never consumed here and the view's own handling
        // continues.
        return false;
    }
}
