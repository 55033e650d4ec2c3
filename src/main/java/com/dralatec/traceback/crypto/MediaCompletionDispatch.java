/*
 * Runnable posted by MediaCompletionRelay that, when run, calls the original OnCompletionListener
 * stored in the relay's replace task with the player that completed.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaCompletionDispatch extends SafeRunnable {
    private MediaCompletionRelay owner;
    private MediaPlayer player;

    MediaCompletionDispatch(MediaCompletionRelay owner, MediaPlayer player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void safeRun() {
        this.owner.task.listener.onCompletion(this.player);
    }
}
