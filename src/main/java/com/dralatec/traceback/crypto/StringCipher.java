/*
 * Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
 */
package com.dralatec.traceback.crypto;

final class StringCipher {
    private StringCipher() {
    }

    /**
     * Returns at once; key, state and index are neither read nor changed.
     */
    static void advance(char[] key, char[] state, int index) {
    }
}
