// Stand-in for a Mintegral SDK class (not the real SDK): the video player of MTGMediaView, reduced to its state.
package com.mintegral.msdk.nativex.view;

class PlayerView {

    boolean halfLoadingViewVisible;
    boolean playing;

    boolean halfLoadingViewisVisible() {
        return halfLoadingViewVisible;
    }

    boolean isPlaying() {
        return playing;
    }
}
