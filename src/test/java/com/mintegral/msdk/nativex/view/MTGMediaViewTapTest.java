/*
 * Drives the click listener that MTGMediaView installs by calling performClick. It then reads the
 * view's call counters to see which branch handle() took for each combination of full-screen flags
 * and player state. JUnit creates a new test instance for every test method, so the view and its
 * counters start at zero each time.
 */
package com.mintegral.msdk.nativex.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tap on the media view runs MTGMediaView$9.handle() on the view's state.
 */
@RunWith(RobolectricTestRunner.class)
public class MTGMediaViewTapTest {
    private final MTGMediaView view = new MTGMediaView(RuntimeEnvironment.getApplication());

    private void tap() {
        view.performClick();
    }

    @Test
    public void outsideFullScreenItChecksPlaybackAndResumesAPlayingVideoUnlessItLoads() {
        view.allowFullScreen = true;
        view.playerView.playing = true;
        tap();
        assertEquals(1, view.playbackResumes);

        // A visible half-loading view suppresses the resume even though playing is still true. The
        // second tap therefore adds a check but no resume.
        view.playerView.halfLoadingViewVisible = true;
        tap();
        assertEquals(2, view.playbackChecks);
        assertEquals(1, view.playbackResumes);
        assertEquals(0, view.storeJumps);
    }

    @Test
    public void inFullScreenItShowsTheFullScreenUi() {
        view.isFullScreen = true;
        view.allowFullScreen = true;
        tap();
        assertEquals(1, view.fullScreenUiShows);
        assertEquals(0, view.playbackChecks);
    }

    @Test
    public void whereFullScreenIsNotAllowedItJumpsToTheStore() {
        // Both flags default to false, so this tap checks playback and then takes the store path.
        tap();
        assertEquals(1, view.playbackChecks);
        assertEquals(1, view.storeJumps);
    }

    @Test
    public void aFailureIsLoggedNotThrown() {
        view.allowFullScreen = true;
        // With a null player, handle() fails after checkPlayback. The test passes only if that
        // failure is caught inside the listener, since otherwise performClick would throw.
        view.playerView = null;
        tap();
        assertEquals(1, view.playbackChecks);
        assertEquals(0, view.playbackResumes + view.storeJumps);
    }
}
