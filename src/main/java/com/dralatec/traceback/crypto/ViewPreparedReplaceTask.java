/*
 * Holds a View and its original prepared listener. When run, it passes the View, not a
 * MediaPlayer, to the agent's replaceOnMediaPreparedListener, installing a ViewPreparedRelay in
 * its place.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

final class ViewPreparedReplaceTask extends SafeRunnable {
    final AdEventBridge bridge;
    private View view;
    final MediaPlayer.OnPreparedListener listener;

    ViewPreparedReplaceTask(AdEventBridge bridge, View view, MediaPlayer.OnPreparedListener listener) {
        this.bridge = bridge;
        this.view = view;
        this.listener = listener;
    }
    @Override
    public final void safeRun() {
        this.bridge.getAgent().replaceOnMediaPreparedListener(this.view, new ViewPreparedRelay(this));
    }
}
