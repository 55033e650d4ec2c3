/*
 * Holds a MediaPlayer and its original prepared listener. When run, it asks the bridge's agent to
 * swap in a MediaPreparedRelay, so later prepared callbacks reach the original listener by way of
 * the connector thread.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaPreparedReplaceTask extends SafeRunnable {
    final AdEventBridge bridge;
    private MediaPlayer player;
    final MediaPlayer.OnPreparedListener listener;

    MediaPreparedReplaceTask(AdEventBridge bridge, MediaPlayer player, MediaPlayer.OnPreparedListener listener) {
        this.bridge = bridge;
        this.player = player;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        this.bridge.getAgent().replaceOnMediaPreparedListener(this.player, new MediaPreparedRelay(this));
    }
}
