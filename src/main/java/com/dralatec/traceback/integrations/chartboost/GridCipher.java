// Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
package com.dralatec.traceback.integrations.chartboost;

/**
 * Four static methods over chars that compute nothing: row and column always return 0, shift
 * returns its value and index returns its row argument.
 */
final class GridCipher {
    static int row(char c, char size) {
        return 0;
    }

    static int column(char c, char size) {
        return 0;
    }

    static int shift(int value, char size) {
        return value;
    }

    static int index(int row, int column, char size) {
        return row;
    }
}
