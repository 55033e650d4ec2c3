/*
 * Delivers one MediaPlayer info event to the listener held by the replacer, reaching it through
 * the proxy that created this task.
 */
package com.dralatec.traceback.i;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

final class MediaInfoForwarder extends SafeRunnable {
    private MediaInfoListenerProxy parent;
    private MediaPlayer player;
    private int type;
    private int extra;

    MediaInfoForwarder(MediaInfoListenerProxy proxy, MediaPlayer player, int what, int extra) {
        this.parent = proxy;
        this.player = player;
        this.type = what;
        this.extra = extra;
    }

    /**
     * The listener's boolean result is discarded here.
     */
    @Override
    public final void safeRun() {
        this.parent.replacer.listener.onInfo(this.player, this.type, this.extra);
    }
}
