/*
 * Holds a View and its original completion listener. When run, it passes the View, not a
 * MediaPlayer, to the agent's replaceOnMediaCompletionListener, installing a ViewCompletionRelay
 * in its place.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ViewCompletionReplaceTask extends SafeRunnable {
    final AdEventBridge bridge;
    private View view;
    final MediaPlayer.OnCompletionListener listener;

    ViewCompletionReplaceTask(AdEventBridge bridge, View view, MediaPlayer.OnCompletionListener listener) {
        this.bridge = bridge;
        this.view = view;
        this.listener = listener;
    }


    @Override
    public final void safeRun() {
        this.bridge.getAgent().replaceOnMediaCompletionListener(this.view, new ViewCompletionRelay(this));
    }
}
