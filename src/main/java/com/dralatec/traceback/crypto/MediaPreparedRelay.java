/*
 * Installed on a MediaPlayer in place of its prepared listener. Each prepared callback posts a
 * MediaPreparedDispatch to the bridge's connector thread and returns at once.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;

final class MediaPreparedRelay implements MediaPlayer.OnPreparedListener {
    final MediaPreparedReplaceTask task;

    MediaPreparedRelay(MediaPreparedReplaceTask task) {
        this.task = task;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.task.bridge.postOnConnectorThread(new MediaPreparedDispatch(this, mediaPlayer));
    }
}
