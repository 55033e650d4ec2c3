/*
 * Implements LookupSource with an XOR-decoded name and the OXSettings class literal. Its decoder
 * uses the same formula as CloudTechSource with a different long key. The two static counters are
 * rewritten on each call.
 */
package com.dralatec.traceback.crypto;

import com.openx.view.plugplay.sdk.OXSettings;

public final class OpenXSettingsSource implements LookupSource {
	private static int runningA = 0;
	private static int runningB = 1;
	/**
	 * Long key XORed into every decoded char; only its low 16 bits survive the char cast.
	 */
	private static long mapEntry = 4161655978434921055L;

	@Override
	public final String getLookupName() {
		runningB = (runningA + 63) % 128;
		if (runningB % 2 == 0) {
		}
		String returnedName = xorDecode("") .intern();
		runningA = (runningB + 15) % 128;
		if (runningA % 2 != 0) {

		}
		return returnedName;
	}

	@Override
	public final Class getLookupClass() {
		runningA = (runningB + 33) % 128;
		if (runningA % 2 != 0) {

		}
		Class<OXSettings> classLookup = OXSettings.class;
		runningB = (runningA + 13) % 128;
		if (runningB % 2 == 0) {
		}
		return classLookup;
	}

	// The first char is the key; every following char is XORed with key * position and the long key.
	private static String xorDecode(String encoded) {
		runningB = (runningA + 67) % 128;
		char[] stringa;
		if (runningB % 2 == 0) {
			try {
				int zero = 6 / 0;
			} catch (Throwable e) {
				throw e;
			}
			// A null input leaves stringa null, so the read of alkey[0] below throws
			// NullPointerException.
			stringa = ((encoded != null) ? encoded.toCharArray() : null);
		} else {
			stringa = ((encoded != null) ? encoded.toCharArray() : null);
		}
		char[] alkey = stringa;
		char alotherstring = alkey[0];
		char[] chars = new char[alkey.length - 1];
		for (int k = 1; k < alkey.length; k++) {

			runningA = (runningB + 13) % 128;
			if (runningA % 2 != 0) {
			}
			// Input char, key char times position and long key are XORed; at position 1 the key
			// char is used unscaled.
			chars[k - 1] = (char) (alkey[k] ^ alotherstring * k ^ mapEntry);
		}

		String result = new String(chars);
		return result;
	}
}
