/*
 * Holds a view and its original click listener. When run, it asks the bridge's agent to install a
 * ClickListenerRelay on the view, so later clicks reach that listener by way of the connector
 * thread.
 */
package com.dralatec.traceback.crypto;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ClickListenerReplaceTask extends SafeRunnable {
    final AdEventBridge bridge;
    private View view;
    final View.OnClickListener listener;

    ClickListenerReplaceTask(AdEventBridge bridge, View view, View.OnClickListener listener) {
        this.bridge = bridge;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        this.bridge.getAgent().replaceOnClickListener(this.view, new ClickListenerRelay(this));
    }
}
