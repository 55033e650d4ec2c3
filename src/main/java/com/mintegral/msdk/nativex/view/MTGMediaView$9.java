/*
 * Callback holding a media view whose handle() picks one action from the view's full-screen flags
 * and player state: resume playback, show the full-screen UI, or jump to the store.
 */
package com.mintegral.msdk.nativex.view;

import com.mintegral.msdk.base.utils.LogUtil;
import com.mintegral.msdk.widget.RoundTables;

final class MTGMediaView$9 extends RoundTables {
    final MTGMediaView mediaView;

    MTGMediaView$9(MTGMediaView mtgMediaView) {
        this.mediaView = mtgMediaView;
    }

    @Override
    protected final void handle() {
        try {
            if (!mediaView.isFullScreen) {
                mediaView.checkPlayback();
            }
            // Resuming needs full screen allowed, not currently full screen, and no full-screen
            // view attached to a parent.
            if (mediaView.allowFullScreen && !mediaView.isFullScreen && (mediaView.fullScreenView == null || mediaView.fullScreenView.getParent() == null)) {
                // Nothing is resumed while the half loading view is visible or the player is not
                // playing.
                if (mediaView.playerView.halfLoadingViewisVisible() || !mediaView.playerView.isPlaying()) {
                    LogUtil.debug("MTGMediaView", "is loading or no playing return;");
                } else {
                    mediaView.resumePlayback();
                }
            } else if (mediaView.isFullScreen) {
                LogUtil.debug("MTGMediaView", "fullScreenShowUI");
                mediaView.showFullScreenUI();
            } else {
                // Reached when full screen is disallowed, or when a full-screen view is still
                // attached outside full-screen mode.
                mediaView.jumpToStore();
                LogUtil.info("MTGMediaView", "不允许全屏 跳gp");
            }
        } catch (Throwable th) {
            LogUtil.error("MTGMediaView", th.getMessage(), th);
        }
    }
}
