/*
 * Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
 */
package com.dralatec.traceback.crypto;

final class ArrayMixer {
    private ArrayMixer() {
    }

    /**
     * The body is empty: key and state are left as they are, whatever index is passed.
     */
    static void mix(char[] key, char[] state, int index) {
    }
}
