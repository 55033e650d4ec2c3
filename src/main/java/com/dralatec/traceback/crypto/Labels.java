/*
 * Holds three per-instance strings and one class-wide tag, each built by decode from packed int
 * data, and joins the prefix to other text. Class initialization sets the shared key array before
 * it decodes the tag, and each decode call copies those keys before passing them to BlockCipher.
 */
package com.dralatec.traceback.crypto;

public final class Labels {

    private static int[] keys;
    private static String tag;

    private String prefix = decode(new int[] {}, 24).intern();
    private String suffix = decode(new int[] {}, 22).intern();
    private String name   = decode(new int[] {}, 15).intern();

    static {
        initKeys();
        tag = decode(new int[] {}, 15).intern();
    }

    public static String getTag() {
        return tag;
    }

    /**
     * The result is the prefix (empty if null), then a one-char decoded separator, then s (empty
     * if null); for prefix "x" and s null it is "x" plus the separator.
     */
    public final String decorate(String s) {
        StringBuilder builder = new StringBuilder();
        String p = "";
        if (prefix != null) {
            p = prefix;
        }
        builder.append(p).append(decode(new int[] {}, 1).intern());
        if (s == null) {
            s = "";
        }
        builder.append(s);
        return builder.toString();
    }

    public final String getPrefix() {
        return prefix;
    }

    public final String getSuffix() {
        return suffix;
    }

    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public final void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public final String getName() {
        return name;
    }

    // Decrypts an obfuscated string stored as packed char pairs, two ints per four-char block.
    private static String decode(int[] array, int length) {
        char[] output = new char[0x04];
        char[] buffer = new char[array.length << 1];
        // A copy, so crypt is never handed the shared array itself.
        int[] roundKeys = keys.clone();
        for (int i = 0x00; i < array.length;) {
            // The high 16 bits of the first int become char 0 and its low 16 bits char 1; the
            // second int fills chars 2 and 3 the same way.
            output[0x00] = (char) (array[i] >> 0x10);
            output[0x01] = (char) array[i];
            output[0x02] = (char) (array[i + 0x01] >> 0x10);
            output[0x03] = (char) array[i + 0x01];
            BlockCipher.crypt(output, roundKeys, false);
            buffer[i << 0x01]             = output[0x00];
            buffer[(i << 0x01) + 0x01] = output[0x01];
            buffer[(i << 0x01) + 0x02] = output[0x02];
            buffer[(i << 0x01) + 0x03] = output[0x03];
            i += 0x02;
        }
        // The length argument trims the decrypted buffer: four ints give eight chars, and a length
        // of 7 drops the last one.
        String worker = new String(buffer, 0x00, length);
        return worker;
    }

    static void initKeys() {
        keys = new int[] {};
    }
}
