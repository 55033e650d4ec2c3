/*
 * Looks up a string once and caches it. readStoredString tries to load a class whose name comes
 * from decodeLiteral and records the outcome in cachedFlag. Only when that flag equals the success
 * marker does it read a string from a SharedPreferences file into cachedValue. Every name, key and
 * marker is rebuilt by decodeLiteral from the tables set by initTables, so initTables must run
 * first, which the static block ensures. The stateA and stateB counters are shared by both
 * methods, and their parity picks branches.
 */
package com.dralatec.traceback.crypto;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceReader {
    private static String cachedValue = null;
    private static String cachedFlag = null;
    private static byte[] encodedBytes;
    private static short[] encodedShorts;
    private static int charBase;
    private static int shiftKey;
    private static int offsetBase;
    private static int stateA = 0;
    private static int stateB = 1;

    static {
        // Tables must be filled before any decodeLiteral call, because shiftKey and offsetBase
        // would otherwise still be zero.
        initTables();
        stateB = (stateA + 105) % 128;
    }

    /**
     * Probes for a class once and reads the stored preference value only when
     * the recorded probe result matches.
     */
    public static String readStoredString(Context context) {
        // A null cachedValue is retried on every call, so a missing preference re-runs the flag
        // comparison and lookup each time, while a found value is returned without touching the
        // context.
        if (cachedValue == null) {
            if (cachedFlag == null) {
                stateB = (stateA + 7) % 128;
                // On the first call stateA is still 0, so stateB becomes 7 and flag is true.
                boolean flag = !(stateB % 2 == 0);
                try {
                    if (flag) {
                        Class.forName(decodeLiteral(-116, -1924655605, (short) 0, (byte) 0, -231075748).intern());
                        cachedFlag = decodeLiteral(-116, -1924655588, (short) 0, (byte) 0, -231075723).intern();
                    } else {
                        Class.forName(decodeLiteral(104, -1924655605, (short) 0, (byte) 1, -231075748).intern());
                        cachedFlag = decodeLiteral(90, -1924655588, (short) 0, (byte) 1, -231075723).intern();
                    }
                } catch (Throwable t) {
                    // Any failure, including a class that is not found, stores a different marker,
                    // so the comparison below fails and no preference is read. The probe is not
                    // repeated, since cachedFlag is no longer null.
                    cachedFlag = decodeLiteral(-116, -1924655602, (short) 0, (byte) 0, -231075719).intern();
                }
            }
            if (cachedFlag.equals(decodeLiteral(-116, -1924655588, (short) 0, (byte) 0, -231075723).intern())) {
                stateB = (stateA + 83) % 128;
                boolean flag2 = !(stateB % 2 == 0);
                if (flag2) {
                    SharedPreferences prefs = context.getSharedPreferences(decodeLiteral(-116, -1924655607, (short) 0, (byte) 0, -231075714).intern(), Context.MODE_PRIVATE);
                    cachedValue = prefs.getString(decodeLiteral(-116, -1924655587, (short) 0, (byte) 0, -231075706).intern(), null);
                } else {
                    SharedPreferences prefs = context.getSharedPreferences(decodeLiteral(31, -1924655607, (short) 0, (byte) 1, -231075714).intern(), Context.MODE_WORLD_READABLE);
                    cachedValue = prefs.getString(decodeLiteral(54, -1924655587, (short) 0, (byte) 0, -231075706).intern(), null);
                }
            }
        }
        String value = cachedValue;
        stateB = (stateA + 45) % 128;
        return value;
    }

    // Decodes an obfuscated string literal from the encoded tables.
    private static String decodeLiteral(int charRef, int keyShift, short shortVal, byte byteVal, int indexRef) {
        int extra = 0;
        StringBuilder sb = new StringBuilder();
        // With shiftKey 115, a charRef of -116 gives -1, which takes the length from the table,
        // while 104 gives a direct length of 219.
        int length = charRef + shiftKey;
        boolean fromTable = length == -1;

        // A length of -1 means the real length is stored in the table
        if (fromTable) {
            stateA = (stateB + 97) % 128;
            if (encodedBytes != null) {
                // offsetBase plus indexRef is the table slot, so an indexRef of -231075748 gives
                // slot 0. The byte cast keeps the length within -128..127.
                length = (byte) (encodedBytes[offsetBase + indexRef] + shiftKey);
            } else {
                length = (short) (encodedShorts[offsetBase + indexRef] + shiftKey);
                stateB = (stateA + 97) % 128;
            }
        }

        // A zero or negative length yields an empty string.
        if (length > 0) {
            // Determine start index for decoding
            int startIndex = offsetBase + (indexRef + length - 2);
            if (!fromTable) {
                stateB = (stateA + 17) % 128;
            } else {
                stateB = (stateA + 77) % 128;
                extra = 1;
            }
            startIndex += extra;
            // The first character comes straight from charBase plus keyShift. Each later character
            // is the previous one plus an adjusted table entry, so every entry holds a difference.
            char current = (char)(charBase + keyShift);
            sb.append(current);

            for (int i = 1; i < length; i++) {
                if (encodedBytes != null) {
                    // The parity of stateB picks the update. With shortVal 0 and byteVal 0, the
                    // odd branch adds the entry unchanged.
                    if ((stateB = (stateA + 55) % 128) % 2 == 0) {
                        current -= (byte)(encodedBytes[startIndex] * shortVal) & byteVal;
                        startIndex += 114;
                    } else {
                        current += (byte)(encodedBytes[startIndex--] + shortVal) ^ byteVal;
                    }
                } else {
                    current += (short)(encodedShorts[startIndex--] + shortVal) ^ byteVal;
                }
                sb.append(current);
            }
        }
        String result = sb.toString();
        stateB = (stateA + 45) % 128;
        return result;
    }


    static void initTables() {
        encodedBytes = new byte[] {
            -90, 11, -4, 1, (byte)-11, -1, 0, 47, 19, (byte)-69, 15, 3, 51, (byte)-62, 11, -4, 1, (byte)-11, -1, 0, 15, 51, (byte)-63, (byte)-2,
            12, (byte)-111, (byte)-16, 3, (byte)-2, (byte)-110, (byte)-14, 7, 11, (byte)-5, (byte)-107, 11, -4, 1, (byte)-11, -1, 0, 15, (byte)-111, (byte)-5, (byte)-12, 0
        };
        charBase = 1924655704;
        shiftKey = 115;
        offsetBase = 231075748;
    }
}
