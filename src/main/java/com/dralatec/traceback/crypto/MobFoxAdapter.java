/*
 * Implements LookupSource with a name decoded from packed int data and the MobFoxReport class
 * literal. The decoder unpacks each pair of ints into four chars and runs them through
 * CharBlockCipher.process with a copy of the static key array. It then trims the output to the
 * requested length, and the counter parity picks which length getLookupName passes.
 */
package com.dralatec.traceback.crypto;

import com.mobfox.sdk.logging.MobFoxReport;

public final class MobFoxAdapter implements LookupSource {

	private static int runningA = 0;
	private static int runningB = 1;
	private static int[] keyArray = {};

	@Override
	public final String getLookupName() {
		runningB = (runningA + 89) % 128;
		return ((runningB % 2 == 0) ? decodeChars(new int[]{}, 7) : decodeChars(new int[]{}, 35)).intern();
	}

	@Override
	public final Class getLookupClass() {
		runningA = (runningB + 121) % 128;
		if (runningA % 2 == 0) {
			return MobFoxReport.class;
		} else {
			try {
				int length = ((Object[]) null).length;
				return MobFoxReport.class;
			} catch (Throwable e) {
				throw e;
			}
		}
	}

	// Each pair of ints holds four chars, which are run through the block cipher.
	private static String decodeChars(int[] encoded, int length) {
		runningB = (runningA + 121) % 128;
		if (runningB % 2 == 0) {
		}
		char[] chars = new char[4];
		// Two ints yield four chars, so the buffer is twice the int count; the input length must
		// be even because each step reads encoded[j + 1].
		char[] result = new char[encoded.length << 1];
		// Cloned for each decode, so the stored key array itself is never handed to
		// CharBlockCipher.process.
		int[] conv = keyArray.clone();
		runningB = (runningA + 1) % 128;
		if (runningB % 2 == 0) {
		}
		for (int j = 0; j < encoded.length; j += 2) {
			// High 16 bits of an int become the first char and low 16 bits the second; for example
			// 0x00410042 gives 'A' then 'B'.
			chars[0] = (char) (encoded[j] >> 16);
			chars[1] = (char) encoded[j];
			chars[2] = (char) (encoded[j + 1] >> 16);
			chars[3] = (char) encoded[j + 1];
			CharBlockCipher.process(chars, conv, false);
			result[(j << 1)] = chars[0];
			result[(j << 1) + 1] = chars[1];
			result[(j << 1) + 2] = chars[2];
			result[(j << 1) + 3] = chars[3];
		}
		// length trims padding from the last block and must not exceed twice the int count.
		String decoded = new String(result, 0, length);

		runningB = (runningA + 117) % 128;
		if (runningB % 2 == 0) {

		}
		return decoded;
	}
}
