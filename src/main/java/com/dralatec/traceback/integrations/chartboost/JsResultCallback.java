/*
 * Handles the result of a JavaScript call for the host listener. A parsed payload with no error
 * key is merged into the host's ad extras, which are then sent. A payload with an error key, a
 * parse failure, or an onError call is reported to the host's agent. After such an error, the
 * extras are still sent if adExtras already holds a given key. Every key and label comes from
 * decrypt, which builds each string from its arguments.
 */
package com.dralatec.traceback.integrations.chartboost;

import com.dralatec.traceback.JsCallback;

import org.json.JSONObject;

final class JsResultCallback implements JsCallback {
    private ChartboostAdListener host;

    JsResultCallback(ChartboostAdListener host) {
        this.host = host;
    }

    @Override
    public final void onResult(String payload) {
        try {
            JSONObject data = new JSONObject(payload);

            // check if there is an error inside this payload
            boolean hasError = data.has(decrypt(false, 226, 1, 5, "").intern());

            if (hasError) {

                // the error message is removed from the data so it is not sent twice
                String message = (String) data.remove(decrypt(false, 226, 1, 5, "").intern());

                host.getAgent().sendErrorForIntegration(decrypt(true, 210, 26, 27, "").intern(),
                        message,
                        decrypt(true, 220, 5, 10, "").intern(),
                    null /* no exception happened here */,
                    data /* the rest of the data is sent with this error */
                );
            } else {
                host.getAgent().copyJSONEntries(host.adExtras, data);
                host.sendImpressionExtras();
                // Returning here means the fallback send below runs only on the error paths, so
                // the success path sends once.
                return;
            }
        } catch (Exception e) {
            host.getAgent().sendErrorForIntegration(decrypt(true, 210, 26, 27, "").intern(),
                    decrypt(true, 213, 14, 40, "").intern(),
                    decrypt(true, 220, 5, 10, "").intern(), e);
        }

        // Lets extras gathered earlier still go out when this result failed.
        if (host.adExtras.has(decrypt(true, 224, 1, 11, "").intern())) {
            host.sendImpressionExtras();
        }
    }

    @Override
    public final void onError(String message) {
        host.getAgent().sendErrorForIntegration(decrypt(true, 210, 26, 27, "").intern(),
                message,
                decrypt(true, 220, 5, 10, "").intern(), null);

        if (host.adExtras.has(decrypt(true, 224, 1, 11, "").intern())) host.sendImpressionExtras();
    }

    /**
     * Subtracted after the key is added, so each output char equals input char + key - delta; with
     * key 226 that is a net shift of +110.
     */
    private static int delta = 116;

    // Decodes a string: shifts each char, rotates left by shift and optionally reverses.
    private static String decrypt (boolean reversed, int key, int shift, int len, String s) {
        char[] c = s == null ? null : s.toCharArray();
        char[] buf = new char[len];
        int t = 0;
        while (t < len) {
            buf[t] = (char) (c[t] + key);
            buf[t] -= delta;
            t++;
        }
        // Rotates left by shift: with len 5 and shift 2, "abcde" becomes "cdeab".
        if (shift > 0) {
        // copy
            char[] b2 = new char[len];
            System.arraycopy(buf, 0, b2, 0,  len);
            System.arraycopy(b2, 0, buf, len - shift,  shift);
            System.arraycopy(b2, shift, buf, 0, len - shift);
        }

        // Reversal comes after rotation, so the rotated sequence is what gets reversed.
        char[] ret = reversed ? new char[len] : buf;
        if (reversed) {
            for (int i = 0; i < len; i++) {
                ret[i] = buf[len - i - 1];
            }
        }
        return new String(ret);
    }
}
