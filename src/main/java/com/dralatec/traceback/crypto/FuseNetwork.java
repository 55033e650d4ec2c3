/*
 * Supplies the FuseSDK class and a name decoded through CharShuffler followed by an XOR pass under
 * its own long key. The two lookup methods each read one static counter and write the other, while
 * decodeName writes both.
 */
package com.dralatec.traceback.crypto;

import com.upsight.mediation.FuseSDK;

/**
 * Fuse ad network lookup source.
 *
 * Decodes its name through CharShuffler with a long key.
 */
public final class FuseNetwork implements LookupSource {

    private static int rotationA = 0;
    private static int rotationB = 1;

    private static long decodeKey = -8729967474739678383L;

    @Override
    public String getLookupName() {
        int tick1 = rotationA + 61;
        rotationB = tick1 % 128;
        String result = decodeName("").intern();
        // Deliberately faults on this counter state.
        if (tick1 % 2 == 0) {
            int trap = ((Object[]) null).length;
        }
        return result;
    }

    @Override
    public Class getLookupClass() {
        int tick1 = rotationB + 33;
        rotationA = tick1 % 128;
        Class result = FuseSDK.class;
        // Deliberately faults on this counter state.
        if (tick1 % 2 != 0) {
            ((FuseNetwork) null).superHashCode();
        }

        int tick2 = rotationB + 27;
        rotationA = tick2 % 128;
        if (tick2 % 2 != 0) {
        }
        return result;
    }

    private static String decodeName(String encoded) {
        int tick1 = rotationA + 123;
        rotationB = tick1 % 128;
        if (tick1 % 2 == 0) {
        }

        // Unlike FacebookNetwork, this runs no counter check before toCharArray. A null input
        // reaches CharShuffler as null.
        char[] decodedChars = encoded != null ? encoded.toCharArray() : null;
        char[] unscrambled = CharShuffler.shuffle(decodeKey, decodedChars);

        // For i = 6, the char is XORed with chars[2] and with 2 times decodeKey, then cut to 16
        // bits by the cast.
        for (int i = Integer.BYTES; i < unscrambled.length; ++i) {
            unscrambled[i] = (char)(unscrambled[i] ^ unscrambled[i % Integer.BYTES] ^ (i - Integer.BYTES) * decodeKey);

            int tick2 = rotationB + 65;
            rotationA = tick2 % 128;
            if (tick2 % 2 != 0) {
            }
        }

        // The four leading chars used as loop keys are left out of the result.
        return new String(unscrambled, 4, unscrambled.length - 4);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
