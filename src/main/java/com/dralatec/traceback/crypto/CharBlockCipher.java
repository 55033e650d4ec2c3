/*
 * Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
 */
package com.dralatec.traceback.crypto;

final class CharBlockCipher {
    private CharBlockCipher() {
    }

    /**
     * The body is empty: data is left as it came in, and key and encrypt are not read.
     */
    static void process(char[] data, int[] key, boolean encrypt) {
    }
}
