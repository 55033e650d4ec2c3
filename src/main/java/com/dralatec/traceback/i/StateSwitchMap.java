/*
 * Fills the table once at class load, sized by State.allValues().
 */
package com.dralatec.traceback.i;

// Maps StateHandler.State constants to switch case labels.
final class StateSwitchMap {
    static final int[] switchMap = new int[StateHandler.State.allValues().length];

    static {
        // Each block reads one constant, then sets its slot; if the constant is missing,
        // NoSuchFieldError skips the write and the slot keeps 0, outside labels 1 to 6. Example:
        // SIXTH puts label 1 in slot 5.
        try {
            int value = StateHandler.State.SIXTH;
            switchMap[5] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            int value = StateHandler.State.FIRST;
            switchMap[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            int value = StateHandler.State.SECOND;
            switchMap[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            int value = StateHandler.State.THIRD;
            switchMap[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            int value = StateHandler.State.FIFTH;
            switchMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            int value = StateHandler.State.FOURTH;
            switchMap[3] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
