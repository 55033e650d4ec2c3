// Stand-in for the MoPub SDK class (not the real SDK): only the members this project calls.
package com.mopub.mobileads;

import android.content.Context;

public class VastVideoConfig {

    private boolean rewardedVideo;
    // The play head positions of the last reported impression and close; -1 until reported.
    private int impressionPosition = -1;
    private int closePosition = -1;

    public boolean isRewardedVideo() {
        return rewardedVideo;
    }

    public void setIsRewardedVideo(boolean rewardedVideo) {
        this.rewardedVideo = rewardedVideo;
    }

    /**
     * This stub only stores the play head. MoPub's handleImpression also fires the impression
     * trackers.
     */
    public void handleImpression(Context context, int contentPlayHead) {
        impressionPosition = contentPlayHead;
    }

    public void handleClose(Context context, int contentPlayHead) {
        closePosition = contentPlayHead;
    }
}
