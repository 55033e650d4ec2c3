/*
 * Supplies the IronSource class and a name decoded by a pair cipher over a char grid held in
 * decodeTable. CharCodec maps chars to rows, columns and table cells. getLookupName picks one of
 * two length and offset sets by counter parity. decodeName then walks the input two chars at a
 * time and treats an odd leftover char separately.
 */
package com.dralatec.traceback.crypto;

import com.ironsource.mediationsdk.IronSource;

/**
 * IronSource ad network lookup source.
 *
 * Decodes its name pairwise through a character grid using CharCodec.
 */
public final class IronSourceNetwork implements LookupSource {

    private static int rotationA = 0;
    private static int rotationB = 1;

    /**
     * This is passed into every CharCodec call alongside the row or column being mapped.
     */
    private static char fillChar = 4;
    private static char[] decodeTable = new char[]{};

    @Override
    public String getLookupName() {
        int tick1 = rotationA + 61;
        rotationB = tick1 % 128;
        // An even tick decodes 68 chars with offset 86, and an odd tick decodes 38 chars with
        // offset 97. On a first call with rotationA at 0, tick1 is 61, so the odd form runs.
        String result = tick1 % 2 == 0
                ? decodeName("", 68, (byte)86).intern()
                : decodeName("", 38, (byte)97).intern();
        return result;
    }

    @Override
    public Class getLookupClass() {
        int tick1 = rotationA + 91;
        rotationB = tick1 % 128;
        if (tick1 % 2 != 0) {
        }

        Class result = IronSource.class;

        int tick2 = rotationA + 53;
        rotationB = tick2 % 128;
        if (tick2 % 2 != 0) {
        }
        return result;
    }

    /**
     * The result always has exactly length chars, so the input must hold at least that many.
     */
    private static String decodeName(String encoded, int length, byte offset) {
        char[] encodedChars;
        if (encoded != null) {
            int tick1 = rotationA + 21;
            rotationB = tick1 % 128;
            encodedChars = encoded.toCharArray();
        } else {
            encodedChars = null;
        }
        char[] table = decodeTable;
        char filler = fillChar;
        char[] decodedChars = new char[length];

        // With an odd length, the last char has no partner and is only shifted back by offset.
        // Input 122 with offset 97 gives char 25.
        if ((length % 2) != 0) {
            decodedChars[length - 1] = (char)(encodedChars[length - 1] - offset);
        }

        if (length > 1) {
            int tick1 = rotationA + 57;
            rotationB = tick1 % 128;
            if (tick1 % 2 != 0) {
            }

            // The loop stops before length - 1, so i + 1 stays in range and the unpaired last char
            // is not touched again.
            for (int i = 0; i < length - 1; i += 2) {
                char firstChar = encodedChars[i];
                char secondChar = encodedChars[i + 1];

                // A doubled char skips the grid, and both copies are shifted back by offset.
                if (firstChar == secondChar) {
                    decodedChars[i] = (char)(firstChar - offset);
                    decodedChars[i + 1] = (char)(secondChar - offset);
                } else {
                    int firstRow = CharCodec.rowOf(firstChar, filler);
                    int firstColumn = CharCodec.columnOf(firstChar, filler);
                    int secondRow = CharCodec.rowOf(secondChar, filler);
                    int secondColumn = CharCodec.columnOf(secondChar, filler);

                    // In the same column, each row goes through rowBase and is then combined with
                    // the unchanged column into a table index.
                    if (firstColumn == secondColumn) {
                        firstRow = CharCodec.rowBase(firstRow, filler);
                        secondRow = CharCodec.rowBase(secondRow, filler);

                        firstRow = CharCodec.cellIndex(firstRow, firstColumn, filler);
                        secondRow = CharCodec.cellIndex(secondRow, secondColumn, filler);

                        decodedChars[i] = table[firstRow];
                        decodedChars[i + 1] = table[secondRow];
                    } else if (firstRow == secondRow) {
                        firstColumn = CharCodec.rowBase(firstColumn, filler);
                        secondColumn = CharCodec.rowBase(secondColumn, filler);

                        firstColumn = CharCodec.cellIndex(firstRow, firstColumn, filler);
                        secondColumn = CharCodec.cellIndex(secondRow, secondColumn, filler);

                        decodedChars[i] = table[firstColumn];
                        decodedChars[i + 1] = table[secondColumn];
                    } else {
                        // In a different row and column, each char takes its own row and the other
                        // char's column, the opposite corners of the rectangle the pair spans.
                        int tempColumn = CharCodec.cellIndex(firstRow, secondColumn, filler);
                        int tempRow = CharCodec.cellIndex(secondRow, firstColumn, filler);

                        decodedChars[i] = table[tempColumn];
                        decodedChars[i + 1] = table[tempRow];

                        tick1 = rotationB + 15;
                        rotationA = tick1 % 128;
                        if (tick1 % 2 != 0) {
                        }
                    }
                }
            }
        }

        return new String(decodedChars);
    }
}
