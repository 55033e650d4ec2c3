// Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
package com.dralatec.traceback.integrations.mopub;

final class CharArrayMixer {
    /**
     * Leaves key and seed unchanged, whatever index is given.
     */
    static void mix(char[] key, char[] seed, int index) {
    }
}
