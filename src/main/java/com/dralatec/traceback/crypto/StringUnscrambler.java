/*
 * Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
 */
package com.dralatec.traceback.crypto;

final class StringUnscrambler {
    private StringUnscrambler() {
    }

    /**
     * Returns at once; data keeps its contents, and the four chars are not read.
     */
    static void unscramble(char[] data, char a, char b, char c, char d) {
    }
}
