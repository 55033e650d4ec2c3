/*
 * Reverses 16 rounds of a TEA-style cipher on two 16-bit chars with four 16-bit keys. Every sum
 * wraps modulo 65536 through char narrowing.
 */
package com.dralatec.traceback.integrations.facebook;

public final class CharTeaDecipher {

	public static void decipherBlock(char block[], char k1, char k2, char k3, char k4) {
		char y = block[0];
		char z = block[1];
		// 0x9e37 * 16 truncates to 0xe370, the sum reached after 16 rounds, and subtracting delta
		// each round brings it back to 0.
		char sum = (char) (tea_decipher_delta * tea_decipher_n_cycles);
		
		for (int i = 0; i < tea_decipher_n_cycles; i++) {
			z -= (y + sum) ^ ((y << 4) + k3) ^ ((y >>> 5) + k4);
			y -= (z + sum) ^ ((z << 4) + k1) ^ ((z >>> 5) + k2);
			sum -= tea_decipher_delta;
		}
		block[0] = y;
		block[1] = z;
	}
	
	private final static char tea_decipher_delta = 0x9e37;
	private final static char tea_decipher_n_cycles = 0x10;
}
