/*
 * Supplies the HeyzapAds class and a name decoded pairwise through StringUnscrambler. It uses the
 * same length-prefixed layout as the legacy Inneractive source. Every method except superHashCode
 * updates the static counters rotationA and rotationB, so which branches run depends on earlier
 * calls.
 */
package com.dralatec.traceback.crypto;

import com.heyzap.sdk.ads.HeyzapAds;

/**
 * Heyzap ad network lookup source.
 *
 * Decodes its name through StringUnscrambler with four char keys
 * held in the class constants.
 */
public final class HeyzapNetwork implements LookupSource {

    private static int rotationA = 0;
    private static int rotationB = 1;

    /**
     * These are handed to StringUnscrambler as keyD, keyB, keyC, keyA.
     */
    private static char keyA = 45227;
    private static char keyB = 23789;
    private static char keyC = 42807;
    private static char keyD = 26925;

    @Override
    public String getLookupName() {
        int tick1 = rotationA + 81;
        rotationB = tick1 % 128;

        String result = decodeName("").intern();
        // Deliberately faults on this counter state.
        if (tick1 % 2 == 0) {
            int trap = 25 / 0;
        }

        // tick2 uses the rotationB written just above, linking the two updates within one call.
        int tick2 = rotationB + 113;
        rotationA = tick2 % 128;
        if (tick2 % 2 != 0) {
            ((HeyzapNetwork) null).superHashCode();
        }

        return result;
    }

    @Override
    public Class getLookupClass() {
        int tick1 = rotationA + 109;
        rotationB = tick1 % 128;
        // Deliberately faults on this counter state.
        if (tick1 % 2 == 0) {
            int trap = ((Object[]) null).length;
        }

        Class result = HeyzapAds.class;

        int tick2 = rotationB + 121;
        rotationA = tick2 % 128;
        if (tick2 % 2 != 0) {
            int trap = 12 / 0;
        }

        return result;
    }

    /**
     * Decodes two chars per step, so the input must have an even length. Each unscrambled pair
     * goes back into decodedChars at the same positions.
     */
    private static String decodeName(String encoded) {
        char[] encodedChars;
        if (encoded != null) {
            int tick1 = rotationB + 101;
            rotationA = tick1 % 128;
            encodedChars = encoded.toCharArray();
            // Deliberately faults on this counter state.
            if (tick1 % 2 != 0) {
                int trap = ((Object[]) null).length;
            }
        } else {
            encodedChars = null;
        }
        char[] decodedChars = new char[encodedChars.length];
        char[] pair = new char[2];

        // Nothing in the loop writes rotationB, so tick2 has the same value on every pass.
        for (int i = 0; i < encodedChars.length; i += 2) {
            int tick2 = rotationB + 67;
            rotationA = tick2 % 128;
            if (tick2 % 2 != 0) {
            }

            pair[0] = encodedChars[i];
            pair[1] = encodedChars[i + 1];

            StringUnscrambler.unscramble(pair, keyD, keyB, keyC, keyA);

            decodedChars[i] = pair[0];
            decodedChars[i + 1] = pair[1];
        }

        // The first decoded char gives the result length: a value of 3 returns decodedChars[1]
        // through decodedChars[3].
        char errorFlag = decodedChars[0];

        return new String(decodedChars, 1, errorFlag);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
