/*
 * Keeps the most recent touch for the whole process. The app's touch handling passes each
 * MotionEvent to onTouch on the shared instance; a press replaces the stored TouchInfo, and a
 * release swaps in a copy with the duration filled in. getLastTouch reads the current value. Every
 * method synchronizes on the instance, so a reader never sees a touch that is only half built.
 */
package com.dralatec.traceback.crypto;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Remembers the last touch. Whoever sees the app's touch events feeds them to onTouch.
 */
public final class TouchTracker {
    /**
     * Created lazily under the class lock the first time getInstance runs.
     */
    private static TouchTracker instance;

    private TouchInfo lastTouch = TouchInfo.NONE;

    /**
     * Use getInstance(); a separate tracker is for tests.
     */
    TouchTracker() {
    }

    public static synchronized TouchTracker getInstance() {
        if (instance == null) {
            instance = new TouchTracker();
        }
        return instance;
    }

    /**
     * A press (ACTION_DOWN) starts a new touch at its raw screen position, with duration -1; the
     * release (ACTION_UP) sets the duration from the press. Other actions are ignored.
     */
    public synchronized void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The event time is on the uptime clock. Subtracting how long ago the event
                // happened from the current wall clock gives its wall time: uptime now 10,500 ms,
                // event at 10,200 ms and wall clock 1,000,000 ms give 999,700 ms.
                long wallTime = System.currentTimeMillis() - (SystemClock.uptimeMillis() - event.getEventTime());
                lastTouch = new TouchInfo((int) event.getRawX(), (int) event.getRawY(), wallTime, -1);
                break;
            case MotionEvent.ACTION_UP:
                // A release with no recorded press is dropped. Otherwise the press's position and
                // time are kept and only the duration is set: down at 200 ms and up at 350 ms
                // gives 150.
                if (lastTouch != TouchInfo.NONE) {
                    lastTouch = new TouchInfo(lastTouch.getX(), lastTouch.getY(), lastTouch.getTime(),
                            event.getEventTime() - event.getDownTime());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The last touch; never null (TouchInfo with all -1 when there was none).
     */
    synchronized TouchInfo getLastTouch() {
        return lastTouch;
    }
}
