// Stand-in for the Mintegral SDK class (not the real SDK): only the members this project calls.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MTGMediaView extends FrameLayout {

    boolean isFullScreen;
    boolean allowFullScreen;
    View fullScreenView;
    PlayerView playerView = new PlayerView();

    // How often each action ran, so that its effect can be observed.
    int playbackChecks;
    int playbackResumes;
    int fullScreenUiShows;
    int storeJumps;

    public MTGMediaView(Context context) {
        super(context);
        setOnClickListener(new MTGMediaView$9(this));
    }

    void checkPlayback() {
        playbackChecks++;
    }

    void resumePlayback() {
        playbackResumes++;
    }

    void showFullScreenUI() {
        fullScreenUiShows++;
    }

    void jumpToStore() {
        storeJumps++;
    }
}
