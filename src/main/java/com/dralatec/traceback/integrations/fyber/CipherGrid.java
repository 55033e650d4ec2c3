// Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
package com.dralatec.traceback.integrations.fyber;

final class CipherGrid {
    /**
     * Returns zero for every character and size, as columnOf does.
     */
    static int rowOf(char c, char size) {
        return 0;
    }

    static int columnOf(char c, char size) {
        return 0;
    }

    /**
     * Returns value unchanged, whatever size is.
     */
    static int shift(int value, char size) {
        return value;
    }

    /**
     * Returns row itself, so column and size never affect the result.
     */
    static int indexAt(int row, int column, char size) {
        return row;
    }
}
