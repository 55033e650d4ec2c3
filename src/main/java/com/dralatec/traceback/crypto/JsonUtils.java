package com.dralatec.traceback.crypto;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for JSON operations used in TraceBack.
 *
 * <p>This utility class provides various methods for JSON manipulation,
 * including copying, merging, truncation, and data sanitization.</p>
 *
 * <p>Key features:</p>
 * <ul>
 *   <li>Deep copying of JSON structures</li>
 *   <li>Sanitized copying (removes sensitive fields)</li>
 *   <li>Merging JSON objects with override semantics</li>
 *   <li>String truncation for size limits</li>
 *   <li>JSON array/object conversions</li>
 *   <li>Pattern matching for field names</li>
 * </ul>
 *
 * @see JsonKeys
 */
public final class JsonUtils {
    
    private static final long DEFAULT_XOR_NUM = 5097624656281810869L;

    /**
     * Creates a deep copy of the given JSON object.
     *
     * <p>Creates a complete clone of the JSON object including all
     * nested objects and arrays. Any modifications to the copy
     * will not affect the original object.</p>
     *
     * @param original The JSON object to copy
     * @return A complete deep copy of the original, or empty JSONObject if null
     */
    public static JSONObject copyJson(JSONObject original) {
        return copyJsonSanitized(original, false);
    }

    /**
     * Creates a deep copy with optional sanitization.
     *
     * <p>When sanitized is true, removes the sensitive data key
     * from the copy.</p>
     *
     * @param original The JSON object to copy
     * @param sanitized If true, removes sensitive fields from the copy
     * @return The copied JSON object, sanitized if requested, or an empty
     *         JSONObject if the original is null or cannot be copied
     */
    public static JSONObject copyJsonSanitized(JSONObject original, boolean sanitized) {
        JSONObject toRet;
        try {
            if (original != null) {
                String stringified = new String(original.toString());
                toRet = new JSONObject(stringified);

                if (sanitized) {
                    toRet.remove(JsonKeys.SENSITIVE_KEY);
                }

            } else { // this would result in an empty JSONObject
                toRet = new JSONObject();
            }
        } catch (JSONException e) {
            toRet = new JSONObject();
        }
        return toRet;
    }

    /**
     * Merges the second JSON object into the first.
     *
     * <p>The second object's values override the first's for
     * any duplicate keys. The first object is modified in place
     * and returned; the sensitive key is not removed.</p>
     *
     * @param a The base JSON object (modified in place)
     * @param b The object whose values take precedence
     * @return The object 'a' with values from 'b' merged in
     */
    public static JSONObject mergeCopy(JSONObject a, JSONObject b) {
        return mergeInto(a, b, false);
    }

    /**
     * Merges one JSON object into another in place.
     *
     * <p>Modifies the first object by adding or replacing values
     * from the second object.</p>
     *
     * <p>The optional removeSensitive parameter controls whether
     * the sensitive data key should be removed from the result.</p>
     *
     * @param a The object to merge into (modified in place)
     * @param b The source object whose values to merge
     * @param removeSensitive Whether to remove the sensitive key
     * @return The modified object 'a' with values from 'b' merged in
     */
    public static JSONObject mergeInto(
            JSONObject a,
            JSONObject b,
            boolean removeSensitive) {
        if (b != null) {
            for (Iterator<String> iter = b.keys(); iter.hasNext(); ) {
                String key = iter.next();
                try {
                    a.put(key, b.get(key));
                } catch (JSONException e) {
                    LogUtils.LogError(xorDecode("").intern(), xorDecode("").intern(), e);
                }
            }

            if (removeSensitive) {
                a.remove(JsonKeys.SENSITIVE_KEY);
            }
        }

        return a;
    }

    /**
     * Converts a JSON array to a generic List.
     *
     * <p>Creates a new list with all non-null elements from
     * the JSON array. Null values in the array are skipped.</p>
     *
     * @param array The JSON array to convert
     * @param <T> The element type
     * @return A List containing the non-null array elements
     */
    public static <T> List<T> toList(JSONArray array) {
        List<T> list = new ArrayList<T>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Object element = array.opt(i);
                if (element != null) {
                    list.add((T)element);
                }
            }
        }
        return list;
    }

    /**
     * Reads a string list field.
     *
     * <p>If the field is a JSON array, returns a new list with its
     * values. If the field doesn't exist or isn't an array, the
     * given fallback list is returned unchanged.</p>
     *
     * @param object The JSON object containing the field
     * @param fieldName The name of the array field
     * @param out The list to return when the field is missing
     * @return The list of the field's values, or the fallback list
     */
    public static List<String> optStringListInto(JSONObject object, String fieldName, List<String> out) {
        JSONArray array = object.optJSONArray(fieldName);
        if (array != null) {
            out = toList(array);
        }
        return out;
    }

    /**
     * Truncates all string values in a JSON object.
     *
     * <p>Recursively traverses the JSON structure and truncates
     * any string values exceeding the specified length. Keys whose
     * value is an empty string are removed.</p>
     *
     * @param toTruncate The JSON object to truncate
     * @param maxLength The maximum string length to allow
     */
    public static void truncateStrings(JSONObject toTruncate, int maxLength) {
        try {
            JSONArray keys = toTruncate.names();
            if (keys == null)
                return;

            for (int i = 0; i < keys.length(); i++) {
                String key = keys.optString(i);
                String replacement = truncateValue(toTruncate.opt(key), maxLength);
                if (replacement != null) {
                    // putting null removes the key
                    if (replacement.equals("")) {
                        replacement = null;
                    }
                    toTruncate.put(key, replacement);
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(xorDecode("").intern(), xorDecode("").intern(), e);
        }
    }

    /**
     * Truncates values in a JSON array.
     *
     * <p>Recursively processes array elements, truncating
     * any string values that exceed the length limit.</p>
     *
     * @param array The JSON array to process
     * @param maxLength The maximum string length to allow
     * @throws JSONException if array manipulation fails
     */
    private static void truncateArray(JSONArray array, int maxLength) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            String replacement = truncateValue(array.opt(i), maxLength);
            if (replacement != null) {
                array.put(i, replacement);
            }
        }
    }

    /**
     * Truncates a single JSON value if it's a string.
     *
     * <p>Handles different JSON types:</p>
     * <ul>
     *   <li>Strings - truncated and suffixed if too long</li>
     *   <li>Arrays - recursively processed in place</li>
     *   <li>Objects - recursively processed in place</li>
     *   <li>Other types - left as they are</li>
     * </ul>
     *
     * @param value The value to potentially truncate
     * @param maxLength The maximum length for strings
     * @return The (possibly truncated) string, or null if not a string
     * @throws JSONException if processing fails
     */
    private static String truncateValue(Object value, int maxLength) throws JSONException {
        if (value instanceof JSONObject) {
            truncateStrings((JSONObject) value, maxLength);
            return null;
        }

        if (value instanceof JSONArray) {
            truncateArray((JSONArray) value, maxLength);
            return null;
        }

        if (!(value instanceof String)) {
            return null;
        }

        String toReturn = ((String) value);
        if (toReturn.length() > maxLength) {
            toReturn = toReturn.substring(0, maxLength) + xorDecode("").intern();
        }
        return toReturn;
    }

    /**
     * Converts a JSONObject to a Map of String key-value pairs.
     *
     * <p>Creates a map with all keys from the JSON object,
     * with values converted to strings.</p>
     *
     * @param object The JSON object to convert
     * @return A Map containing all key-value pairs, or null if an error occurs
     */
    public static Map<String, String> toStringMap(JSONObject object){
        Map<String, String> json = new HashMap<String, String>();
        try {
            for(Iterator<String> iter = object.keys(); iter.hasNext(); ) {
                String key = iter.next();
                json.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /**
     * Creates a record JSON object from four values.
     *
     * <p>Special value: when yearday is -1 or lower, all fields
     * are set to -1.</p>
     *
     * @param minute The first record value
     * @param hash The second record value
     * @param yearday The third record value
     * @param id The fourth record value
     * @return JSON object containing the record
     */
    public static JSONObject createRecord(int minute, int hash, long yearday, long id) {
        JSONObject toRet = new JSONObject();
        try {
            if (yearday > -1) {
                toRet.put(xorDecode("").intern(), minute);
                toRet.put(xorDecode("").intern(), hash);
                toRet.put(xorDecode("").intern(), yearday);
                toRet.put(xorDecode("").intern(), id);
            } else {
                toRet.put(xorDecode("").intern(), -1);
                toRet.put(xorDecode("").intern(), -1);
                toRet.put(xorDecode("").intern(), -1);
                toRet.put(xorDecode("").intern(), -1);
            }
        } catch (JSONException e) {
            LogUtils.LogError(xorDecode("").intern(), xorDecode("").intern(), e);
        }

        return toRet;
    }

    /**
     * Checks if a string matches any pattern in a JSON array.
     *
     * <p>Returns true if the input matches any of the regex patterns
     * in the array.</p>
     *
     * @param input The string to test against patterns
     * @param patterns JSON array of regex pattern strings
     * @return true if the input matches any pattern, false otherwise
     */
    public static boolean matchesAny(String input, JSONArray patterns) {
        if (input != null && patterns != null) {
            for (int i = 0; i < patterns.length(); i++) {
                String pattern = patterns.optString(i);
                if (input.matches(pattern))
                    return true;
            }
        }

        return false;
    }

    /**
     * Finds the first key from a list that exists in the object.
     *
     * @param object The JSON object to search
     * @param keys Array of keys to check
     * @return The first matching key, or null if none found
     */
    public static String firstPresentKey(JSONObject object, JSONArray keys) {
        if (object != null && keys != null) {
            for (int i = 0; i < keys.length(); i++) {
                String key = keys.optString(i);
                if (object.has(key))
                    return key;
            }
        }
        return null;
    }

    // Decodes an obfuscated string literal.
    private static String xorDecode(final String s) {
        final char[] arr = s == null ? null : s.toCharArray();
        final char k = arr[0];
        final char[] dec = new char[arr.length - 1];
        
        for (int cur = 1; cur < arr.length; cur++) {
            dec[cur - 1] = (char) ((arr[cur] ^ (k * cur)) ^ DEFAULT_XOR_NUM);
        }
        
        return new String(dec);
    }
}
