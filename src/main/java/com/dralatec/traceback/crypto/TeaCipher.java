/*
 * Runs a Feistel network over two 32-bit halves, taking round subkeys from key and applying a
 * four-table S-box round function, then writes the swapped halves to out.
 */
package com.dralatec.traceback.crypto;

public final class TeaCipher {

  // Feistel rounds over the subkeys; the subkey order is reversed for the run unless fromEnd is set.
  public static void decryptBlock(
      int plainA,
      int plainB,
      boolean fromEnd,
      int rounds,
      int[] key,
      int[][] sBox,
      int[] out) {
    // Reversing in place lets the loop walk the subkeys backward while indexing upward; the second
    // reversal below restores the caller's array.
    if (!fromEnd) reverseInts(key);
    for (int i = 0; i < rounds; i++) {
      int mx = plainA ^ key[i];

      // Each byte of mx indexes its own table, high byte into sBox[0]; the results combine as ((z1
      // + z2) ^ z3) + z4 before the old right half is XORed in.
      int z1 = sBox[0][mx >>> 24];
      int z2 = sBox[1][(mx >>> 16) & 0xFF];
      int z3 = sBox[2][(mx >>> 8) & 0xFF];
      int z4 = sBox[3][mx & 0xFF];
      plainA = ((z1 + z2) ^ z3) + z4 ^ plainB;
      plainB = mx;
    }
    // The last two key entries whiten the halves, so key needs at least rounds entries and at
    // least two.
    plainA ^= key[key.length - 2];
    plainB ^= key[key.length - 1];
    if (!fromEnd) reverseInts(key);
    out[0] = plainB;
    out[1] = plainA;
  }

  private static void reverseInts(int[] array) {
    for (int i = 0; i < array.length / 2; i++) {
      int temp = array[i];
      array[i] = array[array.length - i - 1];
      array[array.length - i - 1] = temp;
    }
  }
}
