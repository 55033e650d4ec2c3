/*
 * Holds one touch as a set of values fixed at construction: where the press was, when it happened
 * and how long it lasted, with NONE standing for no touch at all.
 */
package com.dralatec.traceback.crypto;

/**
 * A touch: screen position, wall-clock time of the press and how long it lasted (all -1 when
 * unknown).
 */
final class TouchInfo {
    /**
     * TouchTracker compares against this object by identity, so code that means "no touch" must
     * use NONE rather than a new TouchInfo with every value -1.
     */
    static final TouchInfo NONE = new TouchInfo(-1, -1, -1, -1);

    private final int x;
    private final int y;
    private final long time;
    private final long duration;

    TouchInfo(int x, int y, long time, long duration) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.duration = duration;
    }

    int getX() {
        return x;
    }

    int getY() {
        return y;
    }

    long getTime() {
        return time;
    }

    long getDuration() {
        return duration;
    }
}
