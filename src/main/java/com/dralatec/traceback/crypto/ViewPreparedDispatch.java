/*
 * Runnable posted by ViewPreparedRelay that, when run, calls the original OnPreparedListener
 * stored in the relay's replace task with the prepared player.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class ViewPreparedDispatch extends SafeRunnable {
    private ViewPreparedRelay owner;
    private MediaPlayer player;

    ViewPreparedDispatch(ViewPreparedRelay owner, MediaPlayer player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void safeRun() {
        this.owner.task.listener.onPrepared(this.player);
    }
}
