package com.dralatec.traceback.crypto;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a compact JSON payload carrying two strings and a double value.
 * Keys are XOR-decoded at runtime.
 */
public final class ValuePayloadSender {
    private static int tempIndex = 0, tempSeed = 1;
    private static char[] keyChars = {};
    private static long keyMultiplier = -6629018018872291196L;

    /**
     * Sends a value payload containing the two strings and the numeric value.
     *
     * @param rot13Str first string value
     * @param value numeric value associated with the event
     * @param currencyCode second string value
     * @param connectorOptions destination holding the JSON body
     */
    public static void sendValuePayload(String rot13Str, double value, String currencyCode, ConnectorOptions connectorOptions) {
        JSONObject payload = new JSONObject();
        try {
            payload.put(decodeKey('\0', 0, 4).intern(), rot13Str);
            payload.put(decodeKey('\0', 4, 5).intern(), value);
            payload.put(decodeKey('\u1199', 9, 4).intern(), currencyCode);
            connectorOptions.put(decodeKey('\u3fb3', 13, 13).intern(), payload);
        } catch (JSONException e) {
            LogUtils.LogError(decodeKey('\0', 26, 22).intern(), decodeKey('\0', 48, 23).intern(), e);
            return;
        }
        tempIndex = (tempSeed + 37) % 128;
    }

    private static String decodeKey(char addend, int offset, int length) {
        tempSeed = (tempIndex + 73) % 128;
        char[] output = new char[length];
        tempIndex = (tempSeed + 121) % 128;
        int idx = 0;
        while (true) {
            if (!(idx < length)) {
                break;
            }
            output[idx] = (char) (keyChars[offset + idx] ^ (idx * keyMultiplier) ^ addend);
            idx++;
        }
        String result = new String(output);
        int i5 = tempSeed + 41;
        tempIndex = i5 % 128;
        if (i5 % 2 != 0) {
            ((ValuePayloadSender) null).superHashCode();
        }
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
