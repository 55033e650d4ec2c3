/*
 * Decides whether a reflected field is a non-null Uri whose text starts with a prefix rebuilt by
 * decryptString, which lets the tracker's ObjectField search pick out an ad's destination link.
 */
package com.dralatec.traceback.integrations.facebook;

import android.net.Uri;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

// Accepts Uri fields whose value starts with the encoded prefix.
final class UriFieldChecker implements ObjectFieldChecker {
    private static short[] shortKeys;
    private static byte[] byteKeys = {};
    private FacebookAdTracker tracker;
    private static int xorKeyA = -1622882730;
    private static int offsetA = 116;
    private static int xorKeyB = -128453813;

    UriFieldChecker(final FacebookAdTracker adTracker) {
        super();
        this.tracker = adTracker;
    }

    @Override
    public final boolean check(final ObjectField objectField) {
        // The declared type must equal Uri exactly, so fields declared as a supertype or subtype
        // are rejected.
        if (objectField.getField().getType().equals(Uri.class)) {
            final Uri uri = (Uri)objectField.getValue();
            if (uri != null
                    && uri.toString().startsWith(decryptString((short) 0, -109, 1622882832, 128453813, (byte) -3).intern())) {
                return true;
            }
        }
        return false;
    }

    // Decodes an obfuscated string by walking the key table backwards from the computed index.
    private static String decryptString(final short shift, final int lengthOffset, final int firstChar,
            final int tableOffset, final byte mask) {
        final StringBuilder sb = new StringBuilder();
        // The length is lengthOffset + offsetA, and a sum of -1 means the length is read from the
        // key table at xorKeyB + tableOffset instead.
        int length = lengthOffset + UriFieldChecker.offsetA;
        final boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (UriFieldChecker.byteKeys != null) {
                length = (byte)(UriFieldChecker.byteKeys[UriFieldChecker.xorKeyB + tableOffset] + UriFieldChecker.offsetA);
            }
            else {
                length = (short)(UriFieldChecker.shortKeys[UriFieldChecker.xorKeyB + tableOffset] + UriFieldChecker.offsetA);
            }
        }
        if (length > 0) {
            // index starts at the last key to use and counts down, reading length - 1 keys. For a
            // length read from the table it starts one higher, which skips the length entry
            // itself. For example, length 3 reads the keys at xorKeyB + tableOffset + 2 and + 1.
            int index = UriFieldChecker.xorKeyB + (tableOffset + length - 2) + (lengthFromTable ? 1 : 0);
            char c = (char)(UriFieldChecker.xorKeyA + firstChar);
            sb.append(c);
            for (int i = 1; i < length; i++) {
                if (UriFieldChecker.byteKeys != null) {
                    // Each char is the previous char plus the masked key, so the text is stored as
                    // differences from its first char. byteKeys is used whenever it is non-null.
                    c = (char)(((byte)(UriFieldChecker.byteKeys[index] + shift) ^ mask) + c);
                }
                else {
                    c = (char)(((short)(UriFieldChecker.shortKeys[index] + shift) ^ mask) + c);
                }
                index--;
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
