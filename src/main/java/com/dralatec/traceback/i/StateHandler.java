/*
 * Defines six int constants, 0 to 5, and an accessor that returns them in order for use as switch
 * positions. Neither the outer class nor the nested holder can be instantiated.
 */
package com.dralatec.traceback.i;

/**
 * The states that StateSwitchMap maps to case labels, by position.
 */
final class StateHandler {
    private StateHandler() {
    }

    static final class State {
        static final int FIRST = 0;
        static final int SECOND = 1;
        static final int THIRD = 2;
        static final int FOURTH = 3;
        static final int FIFTH = 4;
        static final int SIXTH = 5;

        private static final int[] VALUES = {FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH};

        private State() {
        }

        static int[] allValues() {
            // A clone is returned so that no caller can change the shared array.
            return VALUES.clone();
        }
    }
}
