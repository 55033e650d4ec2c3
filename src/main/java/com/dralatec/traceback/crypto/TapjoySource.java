/*
 * Implements LookupSource with a name decoded by table lookup and the Tapjoy class literal. The
 * static flags isValidAPI and flagIsTested choose the decoder's input: the bytes of a string, an
 * int array, or the chars of another string. Each element is read from last to first, offset by
 * lastBits, used to index the static char table, and the table char is shifted by
 * usesTraceBackLevel. Checked exceptions leave the decoder unchecked through sneakyThrow.
 */
package com.dralatec.traceback.crypto;

import com.tapjoy.Tapjoy;

public final class TapjoySource implements LookupSource {
	private static int varOne = 0;
	private static int varTwo = 1;
	/**
	 * Subtracted from each table char in the reverse-lookup paths; char arithmetic wraps modulo
	 * 65536, and a table char of 300 gives 35.
	 */
	private static int usesTraceBackLevel = 265;
	private static char[] arrayOfRandomness = {};
	private static boolean flagIsTested = true;
	/**
	 * While true, only the byte path runs; otherwise flagIsTested picks the chars of ar over the
	 * int array varTester.
	 */
	private static boolean isValidAPI = true;

	@Override
	public final String getLookupName() {
		varOne = (varTwo + 83) % 128;
		return ((varOne % 2 != 0) ? decodeTable(111, null, null, "") : decodeTable(127, null, null, "")).intern();
	}

	@Override
	public final Class getLookupClass() {
		varTwo = (varOne + 5) % 128;
		Class klass;
		if (varTwo % 2 == 0) {
			klass = Tapjoy.class;
			try {
				int zero = 39 / 0;
			} catch (Throwable e) {
				throw e;
			}
		} else {
			klass = Tapjoy.class;
		}
		varOne = (varTwo + 105) % 128;
		if (varOne % 2 == 0) {
		} else {
			Tapjoy useless = null;
			useless.getClass();
		}
		return klass;
	}

	// Looks up the input in reverse order in the char table, offset by lastBits and useEntropy.
	private static String decodeTable(int lastBits, String ar, int[] varTester, String shouldBeHashedString) {

		try {
			// getBytes with a charset name declares UnsupportedEncodingException, which is why the
			// body sits in a try whose catch rethrows through sneakyThrow.
			byte[] hashedArray = (shouldBeHashedString != null) ? shouldBeHashedString.getBytes("") : null;
			char[] wouldBePassword;
			if (ar != null) {
				varTwo = (varOne + 25) % 128;
				if (varTwo % 2 == 0) {
					wouldBePassword = ar.toCharArray();
					try {
						int length = ((Object[]) null).length;
					} catch (Throwable e) {
						throw e;
					}
				} else {
					wouldBePassword = ar.toCharArray();
				}
			} else {
				wouldBePassword = null;
			}
			char[] hardTable = arrayOfRandomness;

			int useEntropy = usesTraceBackLevel;
			String ret = null;

			if (isValidAPI) {

				int sizeMeIsDaddy = hashedArray.length;

				char[] helpMeData = new char[sizeMeIsDaddy];
				for (int i = 0; i < sizeMeIsDaddy; ) {
					varTwo = (varOne + 101) % 128;
					if (varTwo % 2 == 0) {
						helpMeData[i] = (char) (hardTable[hashedArray[(sizeMeIsDaddy + 1) % i] << lastBits] << useEntropy);
						i += 56;
					} else {
						// Reads bytes from last to first: with three bytes, output 0 takes
						// hashedArray[2] plus lastBits as its table index.
						helpMeData[i] = (char) (hardTable[hashedArray[(sizeMeIsDaddy - 1 - i)] + lastBits] - useEntropy);
						i++;
					}
				}
				ret = (new String(helpMeData));
                varTwo = (varOne + 103) % 128;
                if (varTwo % 2 != 0) {
                } else {
                    Tapjoy var = null;
                    var.getClass();
                }
			} else {
				if (!flagIsTested) {
					int sizeOfArr = varTester.length;

					char[] arrayInQuestion = new char[sizeOfArr];

					for (int i = 0; i < sizeOfArr; ) {
						varTwo = (varOne + 57) % 128;
						if (varTwo % 2 != 0) {
							arrayInQuestion[i] = (char) (hardTable[varTester[(sizeOfArr - 1 - i)] - lastBits] - useEntropy);
							i++;
						} else {
							arrayInQuestion[i] = (char) (hardTable[varTester[sizeOfArr + 1 >> i] % lastBits] + useEntropy);
							i += 41;
						}

					}
					ret = (new String(arrayInQuestion));
				} else {

					int lengthToProtect = wouldBePassword.length;

					char[] dangerArray = new char[lengthToProtect];

					for (int i = 0; i < lengthToProtect; i++) {
						// In the chars path lastBits is subtracted before indexing, so each char
						// must be at least lastBits to give a valid index.
						dangerArray[i] = (char) (hardTable[wouldBePassword[lengthToProtect - 1 - i] - lastBits] - useEntropy);
					}
					ret = (new String(dangerArray));
				}
			}
			return ret;

		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}

	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
