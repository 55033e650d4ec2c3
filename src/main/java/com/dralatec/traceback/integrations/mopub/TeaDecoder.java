/*
 * Reverses a TEA-style cipher on a two-char block in place; char arithmetic keeps every sum and
 * shift result wrapped to 16 bits.
 */
package com.dralatec.traceback.integrations.mopub;

public final class TeaDecoder {
    // Deciphers a two-char block in place: 16 TEA rounds with 16-bit arithmetic.
    public static void decipher(char[] chars, char s, char g, char k1, char k2) {
        char c = '\ue370';
        int index = 0;
        
        for (; index < 16; index += 1) {
            // chars[1] is updated before chars[0], and each update reads the other half's current
            // value, so swapping these steps changes the result.
            chars[1] -= (chars[0] + c) ^
                ((chars[0] << 4) + k1) ^
                ((chars[0] >>> 5) + k2);
            chars[0] -= (chars[1] + c) ^
                ((chars[1] << 4) + s) ^
                ((chars[1] >>> 5) + g);
            c -= 40503;
        }
    }
}
