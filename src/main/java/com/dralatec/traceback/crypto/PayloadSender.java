package com.dralatec.traceback.crypto;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a string into a JSON object (keys decoded at runtime)
 * and passes it to the supplied {@code ConnectorOptions}.
 */
public final class PayloadSender {
    private static int cursor = 0, seed = 1, secret = 110;

    /**
     * Puts the string into a JSON payload and hands it to {@code connectorOptions}.
     *
     * @param rot13Str value to send
     * @param connectorOptions destination holding the JSON body
     */
    public static void sendPayload(String rot13Str, ConnectorOptions connectorOptions) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(decodeChars(220, false, 4, 1, "").intern(), rot13Str);
            connectorOptions.put(decodeChars(212, false, 7, 7, "").intern(), payload);
        } catch (JSONException e) {
            LogUtils.LogError(decodeChars(204, true, 27, 14, "").intern(), decodeChars(206, false, 29, 5, "").intern(), e);
            return;
        }
        seed = (cursor + 83) % 128;
    }

    private static String decodeChars(int shift, boolean reverse, int len, int rotate, String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : (char[]) null;
        char[] buffer = new char[len];
        int idx = 0;
        while (idx < len) {
            buffer[idx] = (char) ((chars[idx] + shift) - secret);
            idx++;
        }
        // rotate left by rotate positions
        if ((rotate > 0 ? 'U' : 26) == 'U') {
            cursor = (seed + 15) % 128;
            char[] swap = new char[len];
            System.arraycopy(buffer, 0, swap, 0, len);
            System.arraycopy(swap, 0, buffer, len - rotate, rotate);
            System.arraycopy(swap, rotate, buffer, 0, len - rotate);
        }
        if (reverse) {
            seed = (cursor + 93) % 128;
            char[] reversed = new char[len];
            int i = 0;
            while (i < len) {
                int step = cursor + 75;
                seed = step % 128;
                if (step % 2 == 0) {
                    reversed[i] = buffer[0 + (len >> i)];
                    i += 106;
                } else {
                    reversed[i] = buffer[(len - i) - 1];
                    i++;
                }
            }
            buffer = reversed;
        }
        return new String(buffer);
    }
}
