/*
 * Encrypts or decrypts one 64-bit block, held as four 16-bit chars, with 16 Feistel rounds keyed
 * by an 18-entry subkey array and lookups in roundF. Decryption runs the same loop with the
 * subkeys reversed.
 */
package com.dralatec.traceback.integrations.facebook;

public final class BlockCipher {

	public static int[] cryptBlock(char block[], int subKeys[], boolean encrypting) {
		int rNum, i;
		int left, right;

		left = (0xffff & block[0]) << 16; 
		left += 0xffff & block[1]; 
		right = (0xffff & block[2]) << 16; 
		right += 0xffff & block[3]; 

		if (!encrypting) {
			// Reversing in place pairs round i with key 17 - i only when subKeys holds exactly 18
			// entries. The second reversal below restores the caller's order.
			reverseArray(subKeys);
		}

		for (i = 0; i < 16; i++) {
			left = left ^ subKeys[i];
			right = right ^ roundF(left);
			rNum = right;
			right = left;
			left = rNum;
		}

		left = left ^ subKeys[16];
		right = right ^ subKeys[16 + 1];

		int[] out_xr_xl = new int[2];
		out_xr_xl[0] = right;
		out_xr_xl[1] = left;
		
		// Writing right into the high chars undoes the swap left by the last round.
		block[0] = (char) (right >>> 16); 
		block[1] = (char) right; 
		block[2] = (char) (left >>> 16); 
		block[3] = (char) left; 
		
		if (!encrypting) {
			reverseArray(subKeys);
		}

		return out_xr_xl;
	}

	private static void reverseArray(int[] subKeys) {
		for (int i = 0; i < subKeys.length / 2; i++) {
			int temp = subKeys[i];
			subKeys[i] = subKeys[subKeys.length - i - 1];
			subKeys[subKeys.length - i - 1] = temp;
		}
	}

	private static int roundF(int xl) {
       	int s0 = RoundTables.INSTANCE.boxes[0][0xff & (xl >>> 24)]; //   >>>
       	int s1 = RoundTables.INSTANCE.boxes[1][0xff & (xl >>> 16)]; // deal with
       	int s2 = RoundTables.INSTANCE.boxes[2][0xff & (xl >>> 8)]; //  sign bit
       	int s3 = RoundTables.INSTANCE.boxes[3][0xff & (xl)];

		int t = s0 + s1;
		t = s2 ^ t;
		t = s3 + t;

		return t;
	}
}
