/*
 * Supplies the Fyber class and a name built from decodeTable. The counter parity in getLookupName
 * decides which slice of the table is read.
 */
package com.dralatec.traceback.crypto;

import com.fyber.Fyber;

/**
 * Fyber ad network lookup source.
 *
 * Builds its name by XOR-ing entries of a character table with a key
 * and a base character.
 */
public final class FyberNetwork implements LookupSource {

    private static int rotationA = 0;
    private static int rotationB = 1;

    /**
     * buildString reads this from offset onward, so it must hold at least offset + length chars.
     */
    private static char[] decodeTable = new char[]{};

    private static long decodeKey = 6924556400542617005L;

    @Override
    public String getLookupName() {
        int tick1 = rotationA + 125;
        rotationB = tick1 % 128;
        // An even tick reads 9 chars from offset 1, and an odd tick reads 15 chars from offset 0,
        // both with base 8464. On a first call with rotationA still 0, tick1 is 125, which is odd.
        String result = tick1 % 2 == 0
                ? buildString((char)8464, 1, 9).intern()
                : buildString((char)8464, 0, 15).intern();
        return result;
    }

    @Override
    public Class getLookupClass() {
        int tick1 = rotationA + 67;
        rotationB = tick1 % 128;
        if (tick1 % 2 == 0) {
        }

        int tick2 = rotationA + 61;
        rotationB = tick2 % 128;
        if (tick2 % 2 == 0) {
        }
        return Fyber.class;
    }

    /**
     * Output char i is table[offset + i] XOR (i * decodeKey) XOR base, cut to 16 bits. At i = 0
     * the key term is zero, so the first char is table[offset] XOR base.
     */
    private static String buildString(char base, int offset, int length) {
        char[] result = new char[length];

        int tick1 = rotationA + 33;
        rotationB = tick1 % 128;
        if (tick1 % 2 == 0) {
        }

        for (int i = 0; i < length; ++i) {
            result[i] = (char)(decodeTable[offset + i] ^ i * decodeKey ^ base);

            int tick2 = rotationB + 51;
            rotationA = tick2 % 128;
            if (tick2 % 2 != 0) {
            }
        }

        return new String(result);
    }
}
