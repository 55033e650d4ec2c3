// Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
package com.dralatec.traceback.integrations.facebook;

final class StringCipher {
    /**
     * Leaves block unchanged for any key and either value of encrypt.
     */
    static void transform(char[] block, int[] key, boolean encrypt) {
    }
}
