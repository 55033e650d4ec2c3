/*
 * Holds two LookupSource implementations, each pairing an ad SDK class object with a name decoded
 * from a fixed input. Each nested class keeps its own static counters, rotationA and rotationB.
 * Its lookup and decode methods update them modulo 128 and branch on their parity, so the order of
 * earlier calls changes which branches run later. The legacy source decodes two chars at a time
 * through StringUnscrambler. The other decodes with an added key and a shift, then an optional
 * rotation and reversal.
 */
package com.dralatec.traceback.crypto;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

/**
 * Lookup sources for the Inneractive ad SDKs.
 */
public final class AdNetworks {

    /**
     * Returns the legacy InneractiveAdManager class and a name from decodeName. All three methods
     * read and write the same two counters.
     */
    public static final class LegacyInneractiveNetwork implements LookupSource {

        /**
         * Every update stores a sum modulo 128, so both counters stay within 0..127.
         */
        private static int rotationA = 0;
        private static int rotationB = 1;

        /**
         * These are handed to StringUnscrambler in the order keyD, keyB, keyC, keyA, not in
         * declaration order.
         */
        private static char keyA = 59358;
        private static char keyB = 30009;
        private static char keyC = 20546;
        private static char keyD = 4576;

        @Override
        public String getLookupName() {
            // This reads rotationB but writes rotationA, so the result depends on which method ran
            // last. With rotationB still 1, tick1 is 58 and rotationA becomes 58.
            int tick1 = rotationB + 57;
            rotationA = tick1 % 128;
            String result = decodeName("").intern();
            // Deliberately faults on this counter state.
            if (tick1 % 2 != 0) {
                int trap = 53 / 0;
            }
            return result;
        }

        @Override
        public Class getLookupClass() {
            int tick1 = rotationB + 25;
            rotationA = tick1 % 128;
            if (tick1 % 2 != 0) {
            }

            Class result = com.inneractive.api.ads.sdk.InneractiveAdManager.class;

            // tick2 is built from the rotationA written just above, chaining the two updates
            // within one call.
            int tick2 = rotationA + 71;
            rotationB = tick2 % 128;
            // Deliberately faults on this counter state.
            if (tick2 % 2 == 0) {
                ((LegacyInneractiveNetwork) null).superHashCode();
            }
            return result;
        }

        /**
         * Decodes the input in pairs, with each pair unscrambled by the four keys and stored at
         * the same positions. The first decoded char is then read as the count of chars to return
         * after it. The input needs an even length, because each step reads both i and i + 1.
         */
        private static String decodeName(String encoded) {
            char[] encodedChars;
            if (encoded != null) {
                int tick1 = rotationB + 9;
                rotationA = tick1 % 128;
                encodedChars = encoded.toCharArray();
                if (tick1 % 2 != 0) {
                    int trap = ((Object[]) null).length;
                }
            } else {
                encodedChars = null;
            }
            char[] decodedChars = new char[encodedChars.length];
            // One two-char buffer is reused for every pair. The decoded values are read back from
            // it after each unscramble call, before the next pair overwrites it.
            char[] pair = new char[2];

            int tick1 = rotationB + 53;
            rotationA = tick1 % 128;
            for (int i = 0; i < encodedChars.length; i += 2) {
                tick1 = rotationA + 95;
                rotationB = tick1 % 128;
                if (tick1 % 2 == 0) {
                }

                pair[0] = encodedChars[i];
                pair[1] = encodedChars[i + 1];

                StringUnscrambler.unscramble(pair, keyD, keyB, keyC, keyA);

                decodedChars[i] = pair[0];
                decodedChars[i + 1] = pair[1];
            }

            // The first decoded char is a length, not text. If it holds 5, the result is
            // decodedChars[1] through decodedChars[5]. A value larger than the remaining chars
            // makes the String constructor throw.
            char errorFlag = decodedChars[0];

            return new String(decodedChars, 1, errorFlag);
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Returns the fyber package's InneractiveAdManager class and a name from decryptString called
     * with fixed arguments.
     */
    public static final class InneractiveNetwork implements LookupSource {

        private static int rotationA = 0;
        private static int rotationB = 1;

        /**
         * In the even-tick branch of decryptString, this is subtracted from each char after xorKey
         * is added.
         */
        private static int shiftAmount = 17;

        @Override
        public String getLookupName() {
            int tick1 = rotationB + 15;
            rotationA = tick1 % 128;
            if (tick1 % 2 != 0) {
            }

            // The arguments are key 116, no reversal, 55 output chars and a rotation of 23.
            String result = decryptString(116, false, 55, 23, "").intern();

            int tick2 = rotationA + 113;
            rotationB = tick2 % 128;
            if (tick2 % 2 == 0) {
            }

            return result;
        }

        @Override
        public Class getLookupClass() {
            // Unlike getLookupName, this reads rotationA and writes rotationB.
            int tick1 = rotationA + 67;
            rotationB = tick1 % 128;

            Class result = InneractiveAdManager.class;
            // Deliberately faults on this counter state.
            if (tick1 % 2 == 0) {
                int trap = ((Object[]) null).length;
            }

            int tick2 = rotationB + 83;
            rotationA = tick2 % 128;
            if (tick2 % 2 != 0) {
            }

            return result;
        }

        /**
         * Builds length chars from the input. On an even tick, each char is input plus xorKey
         * minus shiftAmount: input 10 with key 116 gives 10 + 116 - 17 = 109. The input must hold
         * at least length chars.
         */
        private static String decryptString(int xorKey, boolean shouldReverse, int length, int rotationOffset, String encodedValue) {
            char[] encryptedChars;
            if (encodedValue != null) {
                int tick1 = rotationA + 71;
                rotationB = tick1 % 128;
                encryptedChars = encodedValue.toCharArray();
                if (tick1 % 2 == 0) {
                    int trap = ((Object[]) null).length;
                }
            } else {
                encryptedChars = null;
            }
            char[] decryptedChars = new char[length];

            int index = 0;

            // tick1 comes from the rotationB written at the end of the previous pass, so each
            // pass's branch depends on the one before.
            while (index < length) {
                int tick1 = rotationB + 103;
                rotationA = tick1 % 128;

                if (tick1 % 2 != 0) {
                    decryptedChars[index] = (char)(xorKey >> encryptedChars[index]);
                    decryptedChars[index] >>>= shiftAmount;
                    index += 51;
                } else {
                    decryptedChars[index] = (char)(encryptedChars[index] + xorKey);
                    decryptedChars[index] -= shiftAmount;
                    index++;
                }

                int tick2 = rotationA + 35;
                rotationB = tick2 % 128;
            }

            char[] resultChars;

            // Rotates left by rotationOffset: with length 5 and offset 2, abcde becomes cdeab. The
            // snapshot in tempStorage keeps the two later copies from reading chars already
            // overwritten. The offset must not exceed length, or arraycopy throws.
            if (rotationOffset > 0) {
                int tick1 = rotationB + 37;
                rotationA = tick1 % 128;
                if (tick1 % 2 != 0) {
                }

                resultChars = decryptedChars;
                char[] tempStorage = new char[length];

                System.arraycopy(resultChars, 0, tempStorage, 0, length);
                System.arraycopy(tempStorage, 0, resultChars, length - rotationOffset, rotationOffset);
                System.arraycopy(tempStorage, rotationOffset, resultChars, 0, length - rotationOffset);
            } else {
                resultChars = decryptedChars;
            }

            // Reversal is applied after the rotation, so swapping the order of these two steps
            // would change the result.
            if (shouldReverse) {
                int tick1 = rotationB + 99;
                rotationA = tick1 % 128;
                if (tick1 % 2 != 0) {
                }

                char[] reversedChars = new char[length];

                for (int i = 0; i < length; i++) {
                    reversedChars[i] = resultChars[length - i - 1];
                }

                return new String(reversedChars);
            }

            return new String(resultChars);
        }
    }
}
