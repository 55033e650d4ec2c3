/*
 * Groups two LookupSource implementations, pairing decoded names with the Vungle and VunglePub
 * class literals. VungleWarrenSource decodes by reverse table lookup like TapjoySource, and two
 * static flags choose among string bytes, an int array or string chars. VunglePubSource
 * unscrambles its input two chars at a time through StringUnscrambler with four static char keys,
 * and reads the output length from the first decoded char. Each nested class keeps its own pair of
 * parity counters.
 */
package com.dralatec.traceback.crypto;

import com.vungle.publisher.VunglePub;
import com.vungle.warren.Vungle;

public final class VungleSources {

    public final static class VungleWarrenSource implements LookupSource {
        private static int varOne = 0;
        private static int varTwo = 1;
        /**
         * Subtracted from each looked-up table char; a table char of 100 gives 66.
         */
        private static int usesTraceBackLevel = 34;
        private static char[] arrayOfRandomness = {};
        private static boolean flagIsTested = true;
        /**
         * Selects the byte path when true; otherwise flagIsTested picks the chars of ar over the
         * int array varTester.
         */
        private static boolean isValidAPI = true;

        @Override
        public final String getLookupName() {
            varOne = (varTwo + 29) % 128;
            if (varOne % 2 != 0) {
                // Odd parity passes lastBits 43 and even parity passes 127; the byte path adds it
                // to each byte, so the two calls read different table slots for the same input.
                return (decodeAlt(43, null, null, "")).intern();
            } else {
                return (decodeAlt(127, null, null, "")).intern();
            }
        }

        @Override
        public final Class getLookupClass() {
            varOne = (varTwo + 109) % 128;
            if (varOne % 2 != 0) {
                try {
                    int zero = 13 / 0;
                } catch (Throwable e) {
                    throw e;
                }
                return Vungle.class;
            } else {
                return Vungle.class;
            }
        }

        // Looks up the input in reverse order in the char table, offset by lastBits and useEntropy.
        private static String decodeAlt(int lastBits, String ar, int[] varTester, String shouldBeHashedString) {
            try {
                // getBytes with a charset name declares UnsupportedEncodingException, which the
                // catch below rethrows through sneakyThrow.
                byte[] hashedArray = (shouldBeHashedString != null) ? shouldBeHashedString.getBytes("") : null;
                char[] wouldBePassword = (ar != null) ? ar.toCharArray() : null;
                char[] hardTable = arrayOfRandomness;

                int useEntropy = usesTraceBackLevel;
                String ret = null;

                if (isValidAPI) {

                    int sizeMeIsDaddy = (hashedArray.length);

                    char[] helpMeData = new char[sizeMeIsDaddy];
                    for (int i = 0; i < sizeMeIsDaddy; i++) {
                        // Trace for bytes {1, 2} with lastBits 43: output 0 is hardTable[45] - 34
                        // and output 1 is hardTable[44] - 34.
                        helpMeData[i] = (char) (hardTable[hashedArray[(sizeMeIsDaddy - 1 - i)] + lastBits] - useEntropy);
                        varOne = (varTwo + 23) % 128;
                    }
                    ret = (new String(helpMeData));
                } else {

                    if (flagIsTested) {
                        varTwo = (varOne + 117) % 128;
                        int lengthToProtect = (wouldBePassword.length);

                        char[] dangerArray = new char[lengthToProtect];

                        for (int i = 0; i < lengthToProtect; i++) {
                            // This path subtracts lastBits instead, so each char must be at least
                            // lastBits to give a non-negative index.
                            dangerArray[i] = (char) (hardTable[wouldBePassword[lengthToProtect - 1 - i] - lastBits] - useEntropy);
                            varTwo = (varOne + 77) % 128;
                        }
                        ret = (new String(dangerArray));
                    } else {
                        int sizeOfArr = (varTester.length);

                        char[] arrayInQuestion = new char[sizeOfArr];
                        varTwo = (varOne + 101) % 128;
                        for (int i = 0; i < sizeOfArr; i++) {
                            arrayInQuestion[i] = (char) (hardTable[varTester[(sizeOfArr - 1 - i)] - lastBits] - useEntropy);
                        }
                        ret = (new String(arrayInQuestion));
                    }
                }
                return ret;

            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public final static class VunglePubSource implements LookupSource {
        private static int varOne = 0;
        private static int varTwo = 1;
        /**
         * The four keys go to StringUnscrambler.unscramble in the order varFour, varTwo1,
         * varThree, varOne1, not in declaration order.
         */
        private static char varOne1 = 0x7;
        private static char varTwo1 = 0x33b8;
        private static char varThree = 0x5d17;
        private static char varFour = 0x2b46;

        @Override
        public final String getLookupName() {
            varTwo = (varOne + 3) % 128;
            String name;
            if (varTwo % 2 == 0) {
                name = (decodePairs("")).intern();
            } else {
                name = (decodePairs("")).intern();
            }
            varOne = (varTwo + 123) % 128;
            return name;
        }

        @Override
        public final Class getLookupClass() {
            varTwo = (varOne + 55) % 128;
            Class klass;
            if (varTwo % 2 == 0) {
                klass = VunglePub.class;
                VunglePubSource nothing = null;
                nothing.hashCode();
            } else {
                klass = VunglePub.class;
            }
            return klass;
        }

        // Unscrambles the input two chars at a time; the first decoded char is the result length.
        private static String decodePairs(String s) {
            varOne = (varTwo + 65) % 128;
            char[] arrayToTest;
            if (s != null) {
                varTwo = (varOne + 75) % 128;
                arrayToTest = s.toCharArray();
            } else {
                arrayToTest = null;
            }
            // A null input leaves arrayToTest null, so this length read throws
            // NullPointerException; the input length must also be even, since each step reads a
            // pair.
            char[] result = new char[arrayToTest.length];


            char[] chunk = new char[2];
            for (int i = 0; i < arrayToTest.length; i += 2) {
                chunk[0] = arrayToTest[i];
                chunk[1] = arrayToTest[i + 1];
                // chunk is reused for every pair, and its contents after the call are copied out
                // before the next pair overwrites them.
                StringUnscrambler.unscramble(chunk, varFour, varTwo1, varThree, varOne1);
                result[i] = chunk[0];
                result[i + 1] = chunk[1];
            }

            // The first decoded char is a count, not text: if it decodes to 5, the result is chars
            // 1 through 5; a count above length - 1 makes the String constructor throw.
            char zeroChar = result[0];
            String finalResult = new String(result, 1, zeroChar);

            return finalResult;
        }
    }
}
