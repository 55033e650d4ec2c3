/*
 * Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
 */
package com.dralatec.traceback.crypto;

/**
 * Every method returns a value that leaves its input unchanged: row and column lookups give 0,
 * the one-index steps give their index, and the cell lookups give their first index.
 */
final class CharCodec {
    private CharCodec() {
    }

    /**
     * None of these methods reads filler, and rowOf does not read c either: rowOf('q', ' ') and
     * rowOf('z', '#') are both 0.
     */
    static int rowOf(char c, char filler) {
        return 0;
    }

    static int row(char c, char filler) {
        return 0;
    }

    static int columnOf(char c, char filler) {
        return 0;
    }

    static int column(char c, char filler) {
        return 0;
    }

    static int colOf(char c, char filler) {
        return 0;
    }

    /**
     * next, shift, rowBase and wrapIndex return index as given, with no bound or wrap: next(41, f)
     * is 41.
     */
    static int next(int index, char filler) {
        return index;
    }

    static int shift(int index, char filler) {
        return index;
    }

    static int rowBase(int index, char filler) {
        return index;
    }

    static int wrapIndex(int index, char filler) {
        return index;
    }

    /**
     * cellIndex, combine and indexOf ignore column, so cellIndex(2, 7, f) is 2.
     */
    static int cellIndex(int row, int column, char filler) {
        return row;
    }

    static int combine(int row, int column, char filler) {
        return row;
    }

    static int indexOf(int row, int column, char filler) {
        return row;
    }
}
