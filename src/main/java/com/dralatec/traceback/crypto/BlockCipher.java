/*
 * Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
 */
package com.dralatec.traceback.crypto;

final class BlockCipher {
    private BlockCipher() {
    }

    /**
     * Both methods have empty bodies, so data keeps its contents whether encrypt is true or false.
     */
    static void crypt(char[] data, int[] key, boolean encrypt) {
    }

    static void transform(char[] data, int[] key, boolean encrypt) {
    }
}
