/*
 * Supplies the Facebook AdSettings class and a name decoded under a long key. Each call advances
 * the static counters rotationA and rotationB.
 */
package com.dralatec.traceback.crypto;

import com.facebook.ads.AdSettings;

/**
 * Facebook ads lookup source.
 *
 * Decodes its name through CharShuffler with a long key.
 */
public final class FacebookNetwork implements LookupSource {

    private static int rotationA = 0;
    private static int rotationB = 1;

    private static long decodeKey = 2634441696082722754L;

    @Override
    public String getLookupName() {
        // This reads rotationA and writes rotationB, the reverse of what getLookupClass does.
        int tick1 = rotationA + 99;
        rotationB = tick1 % 128;
        String result = decodeName("").intern();
        // Deliberately faults on this counter state.
        if (tick1 % 2 == 0) {
            int trap = 72 / 0;
        }
        return result;
    }

    @Override
    public Class getLookupClass() {
        int tick1 = rotationB + 37;
        rotationA = tick1 % 128;
        if (tick1 % 2 != 0) {
        }

        int tick2 = rotationB + 97;
        rotationA = tick2 % 128;
        if (tick2 % 2 != 0) {
        }
        return AdSettings.class;
    }

    private static String decodeName(String encoded) {
        char[] decodedChars;
        if (encoded != null) {
            int tick1 = rotationB + 77;
            rotationA = tick1 % 128;
            decodedChars = encoded.toCharArray();
            // Deliberately faults on this counter state.
            if (tick1 % 2 != 0) {
                int trap = ((Object[]) null).length;
            }
        } else {
            decodedChars = null;
        }
        // CharShuffler reorders the chars under decodeKey. Each char from index 4 on is then XORed
        // with one of the first four chars, cycling by i mod 4, and with (i - 4) times the key,
        // keeping the low 16 bits.
        char[] unscrambled = CharShuffler.shuffle(decodeKey, decodedChars);

        for (int i = Integer.BYTES; i < unscrambled.length; ++i) {
            unscrambled[i] = (char)(unscrambled[i] ^ unscrambled[i % Integer.BYTES] ^ (i - Integer.BYTES) * decodeKey);
        }

        // The first four chars served only as loop keys and are dropped. The decoded array must
        // therefore hold at least four chars.
        String result = new String(unscrambled, 4, unscrambled.length - 4);
        int tick2 = rotationB + 47;
        rotationA = tick2 % 128;
        if (tick2 % 2 != 0) {
            int trap = ((Object[]) null).length;
        }

        return result;
    }
}
