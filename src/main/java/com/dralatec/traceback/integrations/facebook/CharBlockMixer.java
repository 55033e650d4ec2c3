/*
 * Mixes one slot of two 4-char blocks, with num choosing the slots mod 4. For example, num 1 reads
 * cipherBlock[1] and encryptedBlock[3] and writes slot 0 of both.
 */
package com.dralatec.traceback.integrations.facebook;

public final class CharBlockMixer {

	public static void mixBlock(char cipherBlock[], char encryptedBlock[], int num) {
		char a = (char) ((cipherBlock[num % 4] * 32718 + encryptedBlock[(num + 2) % 4]) % 65535);
		encryptedBlock[(num + 3) % 4] = (char) ((cipherBlock[(num + 3) % 4] * 32718
				+ encryptedBlock[(num + 2) % 4]) / 65535);

		cipherBlock[(num + 3) % 4] = a;
	}
}
