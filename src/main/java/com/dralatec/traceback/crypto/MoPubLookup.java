/*
 * Supplies a name and the MoPub class through LookupSource; decodeString builds the name, and the
 * result is interned.
 */
package com.dralatec.traceback.crypto;

public final class MoPubLookup implements com.dralatec.traceback.crypto.LookupSource {
	@Override
	public String getLookupName() {
		return decodeString("", "\0\0\0\0", (char) 0, 0, "").intern();
	}

	@Override
	public Class getLookupClass() {
		return com.mopub.common.MoPub.class;
	}

	private static long decodeKeyLong = 0L;
	private static int decodeSaltInt = 0;
	private static char decodePadChar = '\ua54e';

	// XORs each encrypted char with a key array that ArrayMixer advances per position
	private static String decodeString(String k1, String k2, char k3, int k4, String encrypted) {
		char[] c1 = encrypted != null ? encrypted.toCharArray() : null;
		char[] c2 = k1 != null ? k1.toCharArray() : null;
		char[] c3 = k2 != null ? k2.toCharArray() : null;
		char[] c4 = c2 != null ? c2.clone() : null;
		char[] c5 = c3 != null ? c3.clone() : null;
		// Only the copies change: k3 is XORed into the first char and k4 is added to the third.
		c4[0] ^= (char) k3;
		c5[2] += (char) k4;

		int len = c1.length;
		char[] data = new char[len];

		for (int i = 0; i < len; i++) {
			ArrayMixer.mix(c4, c5, i);
			// Reads c4 at index 3, 0, 1, 2 in turn. The char cast keeps 16 bits, so only the low
			// bits of each XORed field affect the result.
			data[i] = (char) (c1[i] ^ c4[(i + 3) % 4] ^ decodeKeyLong ^ decodeSaltInt ^ decodePadChar);
		}
		return new String(data);
	}
}
