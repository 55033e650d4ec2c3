/*
 * Installed on a MediaPlayer in place of its completion listener. Each completion posts a
 * MediaCompletionDispatch to the bridge's connector thread and returns at once.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;

final class MediaCompletionRelay implements MediaPlayer.OnCompletionListener {
    final MediaCompletionReplaceTask task;

    MediaCompletionRelay(MediaCompletionReplaceTask task) {
        this.task = task;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.task.bridge.postOnConnectorThread(new MediaCompletionDispatch(this, mediaPlayer));
    }
}
