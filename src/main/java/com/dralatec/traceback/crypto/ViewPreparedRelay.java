/*
 * Prepared listener installed for a view. Each callback posts a ViewPreparedDispatch to the
 * bridge's connector thread and returns at once.
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;

final class ViewPreparedRelay implements MediaPlayer.OnPreparedListener {
    final ViewPreparedReplaceTask task;

    ViewPreparedRelay(ViewPreparedReplaceTask task) {
        this.task = task;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.task.bridge.postOnConnectorThread(new ViewPreparedDispatch(this, mediaPlayer));
    }
}
