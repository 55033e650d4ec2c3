/*
 * Run as a task, asks the bridge's agent to replace a player's info listener with a proxy; the
 * proxy keeps this object and later reads its bridge and listener fields.
 */
package com.dralatec.traceback.i;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaInfoListenerReplacer extends SafeRunnable {
    final AdEventBridge bridge;
    private MediaPlayer player;
    final MediaPlayer.OnInfoListener listener;

    MediaInfoListenerReplacer(AdEventBridge bridge, MediaPlayer player, MediaPlayer.OnInfoListener listener) {
        this.bridge = bridge;
        this.player = player;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        this.bridge.getAgent().replaceOnMediaInfoListener(this.player, new MediaInfoListenerProxy(this));
    }
}
