/*
 * Implements LookupSource by pairing a name decoded at run time from an embedded string with the
 * CTService class literal. The three methods share two static counters, and each method rewrites
 * at least one of them. The decoder XORs every char after the first with that first char scaled by
 * position and with a fixed long key.
 */
package com.dralatec.traceback.crypto;

import com.cloudtech.ads.core.CTService;

public final class CloudTechSource implements LookupSource {
    /**
     * Counters are kept in 0..127 by the modulo 128 on every write, and their parity picks the
     * branch a method takes.
     */
    private static int varOne = 0;
    private static int varTwo = 1;
    /**
     * Long key mixed into every decoded char; the char cast keeps only its low 16 bits.
     */
    private static long xorKey = 6203725817332408421L;

    @Override
    public final String getLookupName() {
        varOne = (varTwo + 91) % 128;
        if (varOne % 2 != 0) {
            String name = xorDecode("").intern();
            CloudTechSource nothing = null;
            nothing.hashCode();
            return name;
        }
        return xorDecode("").intern();
    }

    @Override
    public final Class getLookupClass() {
        varOne = (varTwo + 121) % 128;
        Class className;
        if (varOne % 2 != 0) {
            className = CTService.class;
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            className = CTService.class;
        }
        varTwo = (varOne + 95) % 128;
        if (varTwo % 2 == 0) {
        }
        return className;
    }

    // The first char is the key; every following char is XORed with key * position and the long key.
    private static String xorDecode(String encoded) {
        char[] stringa;
        if (encoded != null) {
            varTwo = (varOne + 57) % 128;
            if (varTwo % 2 == 0) {
                stringa = encoded.toCharArray();
                try {
                    int zero = 9 / 0;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                stringa = encoded.toCharArray();
            }
        } else {
            stringa = null;
        }

        char[] alkey = stringa;
        char alotherstring = alkey[0];
        // Output is one char shorter than the input because the first char serves only as the key.
        char[] chars = new char[alkey.length - 1];
        varTwo = (varOne + 23) % 128;
        for (int k = 1; k < alkey.length; k++) {

            // Multiplication binds tighter than XOR, so the key char is scaled before mixing; with
            // key char 3 at position 2 the scaled term is 6, and the low 16 bits of input ^ 6 ^
            // xorKey become the output char.
            chars[k - 1] = (char) (alkey[k] ^ alotherstring * k ^ xorKey);
        }
        String result = new String(chars);
        return result;
    }
}
