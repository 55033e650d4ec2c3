/*
 * Base listener with shared helpers for Facebook ad events. addEventFields stamps placement, ad
 * type, integration name and SDK version fields onto the JSON from the agent's copy.
 * isFacebookPlacement accepts URLs with one of two prefixes that isAdUrl does not flag after
 * URL-decoding them. findAdFieldValue has the agent search an object's declared fields for a value
 * from which toMatchingString can extract a string. Every key and pattern comes from decodeString
 * at runtime.
 */
package com.dralatec.traceback.integrations.facebook;

import android.text.TextUtils;

import com.facebook.ads.internal.DisplayAdController;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** Base ad listener of the Facebook integration. */
abstract class FacebookEventListener extends ConnectorAdListener {
    /**
     * Per-listener map from string keys to JSON objects, visible to subclasses in this package.
     */
    Map<String, JSONObject> jsonCache = new HashMap<String, JSONObject>();

    FacebookEventListener(DralatecConnector connector) {
        super(connector);
    }

    final JSONObject addEventFields(JSONObject json, Advertising.AdType adType, String placementId) {
        // Fields are put on the object returned by copyJSONObject, and that object is returned
        // even if a put fails, holding whatever was set before the failure.
        JSONObject result = getAgent().copyJSONObject(json);
        try {
            result.put(decodeString('\0', 11, 0).intern(), placementId);
            // org.json removes a key when put receives null, so a null adType leaves the ad type
            // key absent.
            result.put(EVENT_KEY_AD_TYPE, (adType == null) ? null : adType.getValue());
            result.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            result.put(EVENT_KEY_IV, decodeString('\0', 5, 11).intern());
            result.put(EVENT_KEY_SIV, getConnector().getFullSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 25, 16).intern(), decodeString('\0', 27, 41).intern() + e.getLocalizedMessage());
        }

        return result;
    }

    static boolean isFacebookPlacement(String url) {
        // TextUtils.isEmpty treats null and "" alike, guarding the startsWith calls from null.
        boolean needSendEvent = !TextUtils.isEmpty(url);
        needSendEvent = needSendEvent && (url.startsWith(decodeString('\0', 12, 68).intern()) ||
                url.startsWith(decodeString('\u673d', 16, 80).intern()));
        needSendEvent = needSendEvent && !isAdUrl(url);
        return needSendEvent;
    }

    static boolean isAdUrl(String url) {
        String decodedUrl;
        try {
            // decode throws on malformed percent escapes, and the catch then falls back to
            // matching the raw url.
            decodedUrl = URLDecoder.decode(url, decodeString('\uc55b', 5, 96).intern());
        } catch (Exception e) {
            decodedUrl = url;
        }

        boolean isAdUrl = !TextUtils.isEmpty(decodedUrl);
        isAdUrl = isAdUrl && (decodedUrl.startsWith(decodeString('\u5da7', 58, 101).intern()) ||
                decodedUrl.startsWith(decodeString('\0', 59, 159).intern()));

        return isAdUrl;
    }

    final String findAdFieldValue(Object object) {
        // The checker accepts a field only if toMatchingString yields a string for its value.
        // getDeclaredFields lists fields of the runtime class only, not inherited ones.
        ObjectField field = getAgent().getObjectField(object, new ObjectFieldChecker() {
            @Override
            public final boolean check(ObjectField objectField) {
                return objectField.getValue() != null && toMatchingString(objectField.getValue()) != null;
            }
        }, new FieldGetter() {
            @Override
            public final Field[] get(Object object) {
                return object.getClass().getDeclaredFields();
            }
        }, FacebookEventListener.getCheckedFieldNames(), 4);
        // toMatchingString runs again on the found value to produce the returned string.
        return (field == null) ? null : toMatchingString(field.getValue());
    }

    private String toMatchingString(Object object) {
        // The same decoded text serves both as a field name for getFirstString and as a regex
        // pattern.
        String fieldName = decodeString('\ud01c', 12, 231).intern();
        try {
            // When the class loads, non-instances return null here, so the String branch runs only
            // after NoClassDefFoundError.
            if (!DisplayAdController.class.isInstance(object)) {
                return null;
            }
            return getAgent().getFirstString(object, fieldName);
        } catch (NoClassDefFoundError ignored) {
            // the ad controller class is missing; fall back to matching the value itself
        }

        if (String.class.isInstance(object)) {
            String candidate = (String) object;
            Pattern pattern = Pattern.compile(fieldName);
            // matches() requires the whole candidate to match, not a substring. The pattern is
            // recompiled on each call.
            if (pattern.matcher(candidate).matches()) {
                return candidate;
            }
        }

        return null;
    }

    protected static List<String> getCheckedFieldNames() {
        // Single-name list, fixed-size as returned by Arrays.asList.
        return Arrays.asList(decodeString('\u1fc8', 13, 218).intern());
    }
    private static long keyMask = 2528930749969270088L;

    /**
     * Takes length before offset, the reverse of the order used by ClassResolver's helper.
     */
    private static String decodeString(char key, int len, int offset) {
        char[] result = new char[len];
        int index = 0;
        while (index < len) {
            result[index] = (char) ((int) (keyChars[offset + index] ^ index * keyMask ^ key));
            index++;
        }
        return new String(result);
    }

    /**
     * Declared after its use in decodeString, which reads it only when called, after static
     * initialization.
     */
    private static char[] keyChars = {};

}
