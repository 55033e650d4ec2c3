/*
 * Runnable posted by ViewCompletionRelay that, when run, calls the original OnCompletionListener
 * stored in the relay's replace task with the player that completed.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class ViewCompletionDispatch extends SafeRunnable {
    private ViewCompletionRelay owner;
    private MediaPlayer player;

    ViewCompletionDispatch(ViewCompletionRelay owner, MediaPlayer player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void safeRun() {
        this.owner.task.listener.onCompletion(this.player);
    }
}
