/*
 * Runs as a SafeRunnable whose safeRun hands one JSON payload to an AdEventSender under a key
 * built by decode.
 */
package com.dralatec.traceback.crypto;

import com.dralatec.traceback.SafeRunnable;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

final class SenderTask extends SafeRunnable {

    private AdEventSender sender;
    private JSONObject payload;

    SenderTask(AdEventSender sender, JSONObject payload) {
        this.sender = sender;
        this.payload = payload;
    }

    @Override
    public final void safeRun() {
        sender.dispatch(decode(new int[] {}, "", false).intern(), payload);
    }

    // Decodes an obfuscated string constant from the shared character table.
    private static String decode(int[] params, String mask, boolean reverse) {
        byte[] maskBytes = mask != null ? mask.getBytes(StandardCharsets.ISO_8859_1) : null;
        // params holds, in order, the start offset in chars, the length, a value subtracted from
        // every character, and a left rotation count.
        int offset = params[0];
        int length = params[1];
        int subtract = params[2];
        int rotation = params[3];
        char[] table = chars;
        char[] result = new char[length];
        System.arraycopy(table, offset, result, 0, length);
        if (maskBytes != null) {
            char[] unmasked = new char[length];
            char previous = 0;
            for (int index = 0; index < length; index++) {
                // Each output character is twice the stored one, plus the mask bit, minus the
                // previous output: stored 5, bit 1, previous 3 gives 10 + 1 - 3 = 8.
                if (maskBytes[index] == 1) {
                    unmasked[index] = (char) ((result[index] << 1) + 1 - previous);
                } else {
                    unmasked[index] = (char) ((result[index] << 1) - previous);
                }
                previous = unmasked[index];
            }
            result = unmasked;
        }
        // Rotates left by rotation places: "abcde" with rotation 2 becomes "cdeab".
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                reversed[index] = result[length - index - 1];
            }
            result = reversed;
        }
        // The steps run in a fixed order of mask, rotation, reversal and subtraction, and changing
        // that order changes the result.
        if (subtract > 0) {
            for (int index = 0; index < length; index++) {
                result[index] -= params[2];
            }
        }
        return new String(result);

    }

    private static char[] chars = {};

}
