/*
 * Supplies a name and the InMobiSdk class through LookupSource; decodeBytes rebuilds the name pair
 * by pair from grid positions, and the result is interned.
 */
package com.dralatec.traceback.crypto;

public final class InMobiLookup implements com.dralatec.traceback.crypto.LookupSource {
	@Override
	public String getLookupName() {
		return decodeBytes("", 24, (byte) 110).intern();
	}

	@Override
	public Class getLookupClass() {
		return com.inmobi.sdk.InMobiSdk.class;
	}

	/**
	 * Passed as the extra argument to every CharCodec call.
	 */
	private static char decodePadChar = '\4';
	private static char[] decodeTable = {};

	// Decodes the input two chars at a time through a grid lookup in decodeTable
	private static String decodeBytes(String value, int len, byte shift) {
		char[] dataCharArray = value != null ? value.toCharArray() : null;
		char[] blockArray = new char[len];

		// With an odd length, the last char is decoded alone by subtracting shift. The index is
		// decremented first, so len 5 fills slot 4 and the loop then handles pairs 0–1 and 2–3.
		if (len % 2 != 0) {
			blockArray[--len] = (char) (dataCharArray[len] - shift);
		}
		if (len > 1) {
			for (int block = 0; block < len; block += 2) {
				// An equal pair skips the grid, and each char just drops by shift.
				if (dataCharArray[block] == dataCharArray[block + 1]) {
					blockArray[block] = (char) (dataCharArray[block] - shift);
					blockArray[block + 1] = (char) (dataCharArray[block + 1] - shift);
					continue;
				}
				int rowOne = CharCodec.row(dataCharArray[block], decodePadChar);
				int colOne = CharCodec.column(dataCharArray[block], decodePadChar);
				int rowTwo = CharCodec.row(dataCharArray[block + 1], decodePadChar);
				int colTwo = CharCodec.column(dataCharArray[block + 1], decodePadChar);
				// In the same column both rows move; in the same row both columns move; otherwise
				// each char takes the other's column. The combined values index decodeTable.
				if (colOne == colTwo) {
					rowOne = CharCodec.shift(rowOne, decodePadChar);
					rowTwo = CharCodec.shift(rowTwo, decodePadChar);
					rowOne = CharCodec.combine(rowOne, colOne, decodePadChar);
					rowTwo = CharCodec.combine(rowTwo, colTwo, decodePadChar);
				} else if (rowOne == rowTwo) {
					colOne = CharCodec.shift(colOne, decodePadChar);
					colTwo = CharCodec.shift(colTwo, decodePadChar);
					rowOne = CharCodec.combine(rowOne, colOne, decodePadChar);
					rowTwo = CharCodec.combine(rowTwo, colTwo, decodePadChar);
				} else {
					rowOne = CharCodec.combine(rowOne, colTwo, decodePadChar);
					rowTwo = CharCodec.combine(rowTwo, colOne, decodePadChar);
				}
				blockArray[block] = decodeTable[rowOne];
				blockArray[block + 1] = decodeTable[rowTwo];
			}
		}
		return new String(blockArray);
	}
}
