/*
 * Resolves the class of the Facebook native ad listener and reports whether it can be loaded. The
 * resolver is obtained from create, which returns either a variant that returns the class literal
 * directly or one that calls Class.forName on a name decoded at runtime. isAvailable calls
 * loadAdListenerClass, turns any Throwable into false, and logs one of two messages. Log texts and
 * the class name are built at runtime by the decode helpers from static tables rather than from
 * literals.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAdListener;
import com.dralatec.traceback.LogUtils;

import java.io.UnsupportedEncodingException;

/** Class resolver abstraction to be able to easily switch between reflective and direct class based loading */
abstract class ClassResolver {
    /**
     * Instantiate right classResolver decide on the base of useDirectClasses flag
     */
    static ClassResolver create(boolean useDirectClasses) {
        return useDirectClasses ? new DirectResolver() : new ReflectiveResolver();
    }

    /**
     * Implementations either return the class or throw, and isAvailable treats any throw as "not
     * available".
     */
    abstract Class loadAdListenerClass() throws ClassNotFoundException;
    /**
     * Checks whether the ad listener class can be loaded and logs the result
     */
    final boolean isAvailable() {
        boolean available;
        // Catching Throwable, not just ClassNotFoundException, also covers NoClassDefFoundError,
        // an Error that DirectResolver can raise when the class is absent at runtime.
        try {
            loadAdListenerClass();
            available = true;
            LogUtils.LogDebug(decodeString('\u3688', 0, 33).intern(), decodeString('\0', 33, 35).intern());
        } catch (Throwable t) {
            available = false;
            LogUtils.LogDebug(decodeString('\u3688', 0, 33).intern(), decodeString('\u16b3', 68, 40).intern());
        }

        return available;
    }

    /** Reflective resolver implementation */
    static final class ReflectiveResolver extends ClassResolver {
        /**
         * decodeShift is subtracted from every table entry. Because decodeBytes is checked first,
         * the byte path wins while it is true, whatever decodeChars holds.
         */
        private static int decodeShift = 132;
        private static char[] decodeTable = {};
        private static boolean decodeChars = true;
        private static boolean decodeBytes = true;

        @Override
        final Class loadAdListenerClass() throws ClassNotFoundException {
            // chars and codes are null, so decoding relies on decodeBytes being true. The bytes
            // argument is decoded with 127 added to each byte.
            return Class.forName(decodeName(null, null, 127, "").intern());
        }

        /** Decodes a string by reading its codes in reverse and mapping them through the table */
        private static String decodeName(String chars, int[] codes, int offset, String bytes) {
            byte[] data;
            try {
                // ISO-8859-1 maps each char 0–255 to one byte, so data has one entry per char. The
                // charset is required on every Java platform, so the catch only wraps an
                // unreachable checked exception.
                data = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            } catch (UnsupportedEncodingException e) {
                throw ReflectiveResolver.<RuntimeException>sneakyThrow(e);
            }
            char[] text = chars != null ? chars.toCharArray() : null;
            char[] table = decodeTable;
            int shift = decodeShift;
            if (decodeBytes) {
                int length = data.length;
                char[] result = new char[length];
                for (int index = 0; index < length; index++) {
                    // Output is reversed and indexes are byte plus offset. For length 3, result[0]
                    // comes from data[2]; a byte 65 with offset 127 reads table[192].
                    result[index] = (char) (table[data[length - 1 - index] + offset] - shift);
                }
                return new String(result);
            }
            if (decodeChars) {
                int length = text.length;
                char[] result = new char[length];
                for (int index = 0; index < length; index++) {
                    result[index] = (char) (table[text[length - 1 - index] - offset] - shift);
                }
                return new String(result);
            }
            // Reached only when both flags are false, and then the codes array is read minus
            // offset.
            int length = codes.length;
            char[] result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = (char) (table[codes[length - 1 - index] - offset] - shift);
            }
            return new String(result);
        }

        /** Rethrows a checked exception without declaring it */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Erasure makes the cast unchecked, so a checked exception escapes undeclared. The
            // RuntimeException return type lets callers write "throw sneakyThrow(e)".
            throw (T) thrown;
        }
    }

    /** Direct resolver implementation */
    static final class DirectResolver extends ClassResolver {
        @Override
        final Class loadAdListenerClass() {
            return NativeAdListener.class;
        }
    }
    private static char[] keyChars = {};
    private static long keyMask = -5986204252741558666L;

    private static String decodeString(char key, int offset, int len) {
        char[] result = new char[len];
        int index = 0;
        while (index < len) {
            // Each char is the table entry XORed with index*keyMask (truncated by the char cast)
            // and key. With key '\0' and index 0, the table entry passes through unchanged.
            result[index] = (char) ((int) (keyChars[offset + index] ^ index * keyMask ^ key));
            index++;
        }
        return new String(result);
    }

}
