/*
 * Holds a MediaPlayer and its original completion listener. When run, it asks the bridge's agent
 * to swap in a MediaCompletionRelay. After that, each completion reaches the original listener by
 * way of a dispatch on the connector thread.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaCompletionReplaceTask extends SafeRunnable {
    final AdEventBridge bridge;
    private MediaPlayer player;
    final MediaPlayer.OnCompletionListener listener;

    MediaCompletionReplaceTask(AdEventBridge bridge, MediaPlayer player, MediaPlayer.OnCompletionListener listener) {
        this.bridge = bridge;
        this.player = player;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        this.bridge.getAgent().replaceOnMediaCompletionListener(this.player, new MediaCompletionRelay(this));
    }
}
