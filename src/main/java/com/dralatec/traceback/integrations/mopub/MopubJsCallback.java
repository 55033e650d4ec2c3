package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsonResultListener;

import org.json.JSONObject;

/**
 * Handles the result of the JS call made by {@link MopubEventListener#sendResponseToJs}
 */
final class MopubJsCallback implements JsCallback {

    /**
     * @param mopubEventListener the listener that made the JS call
     * @param event              event to fill with the JS result
     * @param jsFunctionName     name of the called JS function, used in error messages
     * @param completion         the code to run after it is said and done
     */
    MopubJsCallback(MopubEventListener mopubEventListener, JSONObject event, String jsFunctionName, JsonResultListener completion) {
        owner = mopubEventListener;
        this.event = event;
        this.jsFunctionName = jsFunctionName;
        this.completion = completion;
    }

    /**
     * Merge the JS result into the event, or report the error it carries
     *
     * @param result the full json encoded string from the javascript, entered here first as raw string
     */
    @Override
    public final void onResult(String result) {
        try {

            JSONObject resultJson = new JSONObject(result);

            // An error entry is reported; otherwise the result is merged into the event
            if (resultJson.has(decodeString("\000\000\000\000", 1345374940, '\u814f', "", "").intern())) {
                String message = (String) resultJson.remove(decodeString("\000\000\000\000", 1345374940, '\u814f', "", "").intern());

                owner.getAgent().sendErrorForIntegration(decodeString("\000\000\000\000", 0, '\000', "", "").intern(),
                        message, decodeString("\000\000\000\000", 1773170634, '\u7a60', "", "").intern(), null, resultJson);
            } else {
                resultJson.remove(owner.EVENT_KEY_EMPTY);
                owner.getAgent().copyJSONEntries(event, resultJson);
            }

        } catch (Exception e) {
            owner.getAgent().sendErrorForIntegration(decodeString("\000\000\000\000", 0, '\000', "", "").intern(), decodeString("\000\000\000\000", -381785560, '\u2bd1', "", "").intern() +
                    jsFunctionName, decodeString("\000\000\000\000", 1773170634, '\u7a60', "", "").intern(), e);
        }

        completion.onResult(event);
    }

    @Override
    public final void onError(String error) {
        owner.getAgent().sendErrorForIntegration(decodeString("\000\000\000\000", 0, '\000', "", "").intern(), error,
                decodeString("\000\000\000\000", 1773170634, '\u7a60', "", "").intern(), null);
        completion.onResult(event);
    }

    private MopubEventListener owner;
    private JSONObject event;
    private String jsFunctionName;
    private JsonResultListener completion;

    private static int counterB = 1;
    private static int counterA = 0;
    private static int keyIndex = 0;
    private static long keyLong = 0;
    private static char keyChar = '\u20fe';

    private static String decodeString(String seed, int offset, char c, String keyPart, String data) {
        char[] input;
        char[] keyChars;
        char[] seedChars;
        if (data != null) {
            input = data.toCharArray();
        } else {
            input = null;
        }
        if (keyPart != null) {
            keyChars = keyPart.toCharArray();
        } else {
            keyChars = null;
        }
        if (seed != null) {
            seedChars = seed.toCharArray();
        } else {
            seedChars = null;
        }
        final char[] key = keyChars.clone();
        final char[] seedCopy = seedChars.clone();
        key[0] = (char) ((int) key[0] ^ c);
        seedCopy[2] = (char) ((int) seedCopy[2] + offset);
        final int n = input.length;
        final char[] output = new char[n];
        for (int index = 0; index < n; ++index) {
            counterA = (counterB + 19) % 128;
            CharArrayMixer.mix(key, seedCopy, index);
            output[index] = (char) (((int) input[index]) ^ ((int) key[(index + 3) % 4]) ^ keyLong ^ keyIndex ^ keyChar);
            counterA = (counterB + 19) % 128;
        }
        return new String(output);
    }
}
