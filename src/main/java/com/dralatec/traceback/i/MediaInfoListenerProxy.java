/*
 * Forwards player info events to the bridge's connector thread.
 */
package com.dralatec.traceback.i;

import android.media.MediaPlayer;

final class MediaInfoListenerProxy implements MediaPlayer.OnInfoListener {
    final MediaInfoListenerReplacer replacer;

    MediaInfoListenerProxy(MediaInfoListenerReplacer replacer) {
        this.replacer = replacer;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        this.replacer.bridge.postOnConnectorThread(new MediaInfoForwarder(this, mp, what, extra));
        // Reports the event as unhandled at once, since the wrapped listener runs later and its
        // result is never seen.
        return false;
    }
}
