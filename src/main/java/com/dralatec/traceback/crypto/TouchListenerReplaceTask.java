/*
 * Holds a view and its original touch listener. When run, it asks the bridge's agent to install a
 * TouchListenerRelay on the view, so later touches reach that listener by way of the connector
 * thread.
 */
package com.dralatec.traceback.crypto;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class TouchListenerReplaceTask extends SafeRunnable {
    final AdEventBridge bridge;
    private View view;
    final View.OnTouchListener listener;

    TouchListenerReplaceTask(AdEventBridge bridge, View view, View.OnTouchListener listener) {
        this.bridge = bridge;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        this.bridge.getAgent().replaceOnTouchListener(this.view, new TouchListenerRelay(this));
    }
}
