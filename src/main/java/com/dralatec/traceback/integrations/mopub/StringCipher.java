// Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
package com.dralatec.traceback.integrations.mopub;

final class StringCipher {
    /**
     * Leaves block unchanged for any key and either value of encrypt.
     */
    static void decryptBlock(char[] block, int[] key, boolean encrypt) {
    }
}
