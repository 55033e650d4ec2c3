/*
 * Completion listener installed for a view. Each completion posts a ViewCompletionDispatch to the
 * bridge's connector thread and returns at once.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;

final class ViewCompletionRelay implements MediaPlayer.OnCompletionListener {
    final ViewCompletionReplaceTask task;

    ViewCompletionRelay(ViewCompletionReplaceTask task) {
        this.task = task;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.task.bridge.postOnConnectorThread(new ViewCompletionDispatch(this, mediaPlayer));
    }
}
