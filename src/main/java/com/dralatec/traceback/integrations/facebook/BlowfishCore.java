/*
 * Runs a Blowfish-style Feistel network on two 32-bit halves with caller-supplied P subkeys and
 * four S lookup tables, and writes the result as {xr, xl} into out_xr_xl. Decryption reverses P in
 * place for the call and restores it afterwards.
 */
package com.dralatec.traceback.integrations.facebook;

public final class BlowfishCore {

	public static void feistelBlock(int xl, int xr, boolean encrypting, int rounds, 
			int[] P, int[][] S, final int out_xr_xl[]) {

		int xl_i, t = 0;
		int s0 = 0, s1 = 0, s2 = 0, s3 = 0;

		if (!encrypting) {
			reverseArray(P);
		}

		// rounds must equal P.length - 2, for example 16 with 18 subkeys. Otherwise the reversed P
		// pairs the rounds and the whitening with the wrong keys.
		for (int i = 0; i < rounds; i++) {
			xl_i = xl ^ P[i];

			//                      ___________F(x)______________
	       	s0 = S[0][ (0xff & (xl_i >>> 24))]; 
	       	s1 = S[1][ (0xff & (xl_i >>> 16))]; 
	       	s2 = S[2][ (0xff & (xl_i >>> 8))]; 
	       	s3 = S[3][ (0xff & (xl_i)) ];
			t = s0 + s1;
			t = s2 ^ t;
	       	t = s3 + t;
       		//                      ^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^          

			xl = t ^ xr;
			xr = xl_i;
		}
		
		// the last two subkeys whiten the output halves
		t = P[P.length - 2] ^ xl;
		xr = P[P.length - 1] ^ xr;
		xl = t;

		if (!encrypting) {
			reverseArray(P);
		}

		out_xr_xl[0] = xr;
		out_xr_xl[1] = xl;
	}
	
	private static void reverseArray(int[] P) {
		for (int i = 0; i < P.length / 2; i++) {
			int temp = P[i];
			P[i] = P[P.length - i - 1];
			P[P.length - i - 1] = temp;
		}
	}
}
