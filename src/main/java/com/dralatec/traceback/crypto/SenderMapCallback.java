/*
 * Forwards each event in a map result to an AdEventSender under one fixed decoded key, ignoring
 * the map's keys.
 */
package com.dralatec.traceback.crypto;

import java.util.Map;

import org.json.JSONObject;

final class SenderMapCallback implements Callbacks.MapCallback {

        private AdEventSender sender;

        SenderMapCallback(AdEventSender sender) {
            this.sender = sender;
        }

        @Override
        public final void onResult(Map<String, JSONObject> result) {
            // Only the values are used; an empty map dispatches nothing.
            for (JSONObject event : result.values()) {
                sender.dispatch(decode("").intern(), event);
            }
        }

    // Decodes an obfuscated string constant; the first character is the seed.
    private static String decode(String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        // The first character is the seed and is not part of the output, so the result is one
        // character shorter than the input.
        int seed = source[0];
        int index = 1;
        char[] decoded = new char[source.length - index];
        while (index < source.length) {
            // The long key is XORed in and the cast to char keeps only its low 16 bits, along with
            // index times seed.
            decoded[index - 1] = (char) (source[index] ^ (index * seed) ^ key);
            index++;
        }
        return new String(decoded);

    }

    private final static long key = -958062618259874128L;

}
