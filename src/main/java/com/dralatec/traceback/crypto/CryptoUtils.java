/*
 * Two static helpers: a SHA-256 hex digest of a string and the wall-clock time in milliseconds.
 */
package com.dralatec.traceback.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checksum and clock for HttpHelper.
 */
final class CryptoUtils {
    private CryptoUtils() {
    }

    /**
     * Lower-case hex SHA-256 of the UTF-8 bytes of the JSON text.
     */
    static String checksum(String json) {
        try {
            // Hashing the UTF-8 bytes makes the result independent of the platform's default
            // charset.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first, with masks so negative bytes
                // work: -1 (0xff) gives "ff" and 10 gives "0a", so the whole digest gives 64
                // characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime has SHA-256.
            throw new IllegalStateException(e);
        }
    }

    static long currentTime() {
        return System.currentTimeMillis();
    }
}
