/*
 * Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
 */
package com.dralatec.traceback.crypto;

final class CharShuffler {
    private CharShuffler() {
    }

    /**
     * Returns the given array unchanged.
     */
    static char[] shuffle(long key, char[] data) {
        // key is never read; the same array object comes back, so writes through either reference
        // affect both.
        return data;
    }
}
