package com.dralatec.traceback.crypto;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StringListReporter {

    private static char[] alphabet = {};
    private static char padChar = (char) 6;

    // Entries longer than 50 characters are logged and left out of the batch.
    public static void sendBatches(List<String> list, ConnectorOptions connector) {
        try {
            List<String> list1 = new ArrayList<String>();
            for (String item : list) {
                if (item.length() > 50) {
                    LogUtils.ExtLogError(decrypt("", 23, (byte) 46).intern(),
                            decrypt("", 17, (byte) 121).intern() + item + decrypt("", 38, (byte) 54).intern());
                } else {
                    list1.add(item);
                }
            }

            String key = decrypt("", 8, (byte) 124).intern();
            if (list1.size() > 0) {
                connector.send(key, listToJson(list1));
            }
        } catch (Exception ex) {
            TraceLogger.logError(decrypt("", 23, (byte) 46).intern(), decrypt("", 18, (byte) 19).intern() + list, ex, true);
        }
    }

    public static void sendAll(List<String> list, ConnectorOptions connector) {
        try {
            String deed = decrypt("", 11, (byte) 79).intern();
            if (list == null || list.size() <= 0) {
                return;
            }
            connector.send(deed, listToJson(list));
        } catch (Exception e) {
            TraceLogger.logError(decrypt("", 23, (byte) 46).intern(), decrypt("", 20, (byte) 43).intern() + list, e, true);
        }
    }

    private static JSONObject listToJson(List<String> list) {
        JSONObject raw = new JSONObject();
        if (list == null || list.size() == 0) {
            return raw;
        }

        JSONArray listArr = new JSONArray();
        for (String item : list) {
            listArr.put(item);
        }
        try {
            raw.put(decrypt("", 4, (byte) 39).intern(), listArr);
        } catch (JSONException e) {
            LogUtils.ExtLogError(decrypt("", 23, (byte) 46).intern(), decrypt("", 19, (byte) 92).intern() + e.getLocalizedMessage());
        }
        return raw;
    }

    // Decodes an obfuscated string two characters at a time using the alphabet grid.
    private static String decrypt(String length, int order, byte affix2) {
        char[] correction = length != null ? length.toCharArray() : null;
        char[] underlying = alphabet;
        char marginal = padChar;
        char[] arr = new char[order];
        if (order % 2 != 0) {
            order--;
            arr[order] = (char) (correction[order] - affix2);
        }

        if (order > 1) {
            for (int i = 0; i < order; i += 2) {
                char first = correction[i];
                char second = correction[i + 1];
                if (first == second) {
                    arr[i] = (char) (first - affix2);
                    arr[i + 1] = (char) (second - affix2);
                } else {
                    int madessss = CharCodec.rowOf(first, marginal);
                    int mad = CharCodec.columnOf(first, marginal);
                    int mads = CharCodec.rowOf(second, marginal);
                    int mades = CharCodec.columnOf(second, marginal);
                    if (mad == mades) {
                        int shiftedFirst = CharCodec.shift(madessss, marginal);
                        int shiftedSecond = CharCodec.shift(mads, marginal);
                        arr[i] = underlying[CharCodec.indexOf(shiftedFirst, mad, marginal)];
                        arr[i + 1] = underlying[CharCodec.indexOf(shiftedSecond, mades, marginal)];
                    } else if (madessss == mads) {
                        int shiftedFirst = CharCodec.shift(mad, marginal);
                        int shiftedSecond = CharCodec.shift(mades, marginal);
                        arr[i] = underlying[CharCodec.indexOf(madessss, shiftedFirst, marginal)];
                        arr[i + 1] = underlying[CharCodec.indexOf(mads, shiftedSecond, marginal)];
                    } else {
                        arr[i] = underlying[CharCodec.indexOf(madessss, mades, marginal)];
                        arr[i + 1] = underlying[CharCodec.indexOf(mads, mad, marginal)];
                    }
                }
            }
        }
        return new String(arr);
    }

}
