package com.dralatec.traceback.integrations.mopub;

import android.text.TextUtils;

import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.JsonResultListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base listener that builds and fills in event JSON for the MoPub connector
 */
abstract class MopubEventListener extends ConnectorAdListener {

    /**
     * Constructor for subclasses
     *
     * @param connector the connector this listener reports for
     */
    MopubEventListener(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Build a basic event
     *
     * @param key       event key
     * @param eventName value
     */
    final JSONObject buildEvent(String key, String eventName) {
        JSONObject event = new JSONObject();
        try {
            event.put(decodeString('\0', 14, 0).intern(), key);
            event.put(decodeString('\0', 14, 14).intern(), eventName);
            event.put(decodeString('\0', 16, 28).intern(), true);
            event.put(decodeString('\uf673', 9, 44).intern(), "");
            event.put(decodeString('\0', 10, 53).intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\u34cd', 22, 63).intern(), decodeString('\ud8ef', 29, 85).intern() + e + decodeString('\0', 3, 114).intern() + e.getLocalizedMessage());
        }
        return event;
    }

    /**
     * Build a basic event with one extra boolean entry set to true
     *
     * @param key       event key
     * @param eventName value
     * @return the built event
     */
    final JSONObject buildFlaggedEvent(String key, String eventName) {
        JSONObject event = buildEvent(key, eventName);
        try {
            event.put(decodeString('\u9855', 17, 117).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\u34cd', 22, 63).intern(), decodeString('\ud8ef', 29, 85).intern() + e + decodeString('\0', 3, 114).intern() + e.getLocalizedMessage());
        }

        return event;
    }

    /**
     * Copy an event, merge extra data into it and fill in the integration fields
     *
     * @param json        event to copy
     * @param adType      {@link com.dralatec.traceback.Advertising.AdType}
     * @param currentHost value stored in the event
     * @param track       data to merge into the copy
     * @return the filled copy
     */
    final JSONObject buildTrackedEvent(JSONObject json, Advertising.AdType adType, String currentHost, JSONObject track) {

        final JSONObject event = getAgent().copyJSONObject(json);

        if (track != null) {
            getAgent().copyJSONEntries(event, track);
        }

        /* Derive the ad package from the click url */
        try {
            if (event.has(EVENT_KEY_CLICK_URL)) {
                event.put(EVENT_KEY_AD_PACKAGE, getAgent().extractPackageNameFromString(event.optString(EVENT_KEY_CLICK_URL)));
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\u34cd', 22, 63).intern(), decodeString('\0', 35, 134).intern() + e.getLocalizedMessage());
        }

        try {
            event.put(decodeString('\u5e61', 6, 169).intern(), currentHost);

            Integer eventAdType = (adType != null) ? adType.getValue() : null;
            event.put(EVENT_KEY_AD_TYPE, eventAdType);

            // Add the event plugin
            event.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            event.put(EVENT_KEY_IV, TracebackMoPub.CONNECTOR_VERSION);
            event.put(EVENT_KEY_SIV, getConnector().getSdkVersion());

            // Modify the name for this connector appropriately
            String currentName = event.optString(decodeString('\0', 9, 175).intern());
            if (!(TextUtils.isEmpty(currentName) || currentName.equals(decodeString('\u0c0e', 11, 184).intern()))
                    && !currentName.equals(decodeString('\0', 4, 195).intern())) {
                String integrationName = currentName;
                if (currentName.endsWith(decodeString('\u6050', 4, 199).intern())) {
                    integrationName = currentName.substring(0, currentName.lastIndexOf(decodeString('\u6050', 4, 199).intern()));
                }
                event.put(EVENT_KEY_INTEGRATION, integrationName);
                event.put(EVENT_KEY_PLGN, getConnector().getConnectorName());
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\u34cd', 22, 63).intern(), decodeString('\u5541', 27, 203).intern() + e.getLocalizedMessage());
        }

        return event;
    }

    /**
     * Generate a JSONObject which includes impression
     *
     * @param response ad response
     * @return json with impression
     */
    static JSONObject buildImpressionJson(AdResponse response) {
        JSONObject impressionJson = new JSONObject();
        try {
            List<String> impressionUrls = getImpressionUrls(response);
            String impressionUrl = selectAdUrl(impressionUrls);

            impressionJson.put(decodeString('\0', 8, 230).intern(), impressionUrl);

            // Keep the whole list when no url was picked or there are several
            if (impressionUrl == null || impressionUrls.size() > 1) {
                impressionJson.put(decodeString('\0', 9, 238).intern(), new JSONArray(impressionUrls));
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\u34cd', 22, 63).intern(), decodeString('\0', 48, 247).intern() + e.getLocalizedMessage());
        }
        return impressionJson;
    }

    /**
     * Get all the impression urls
     *
     * @param response ad response
     * @return list with impression urls
     */
    static List<String> getImpressionUrls(AdResponse response) {
        final List<String> impressionUrls = new ArrayList<>();

        try {
            String impressionUrl = response.getImpressionTrackingUrl();
            if (impressionUrl != null) {
                impressionUrls.add(impressionUrl);
            }
        } catch (NoSuchMethodError e) {
            // Fall back to the list method when the single url method is missing
            impressionUrls.addAll(response.getImpressionTrackingUrls());
        }
        return impressionUrls;
    }

    /**
     * Pick the first impression url that contains a marker
     *
     * @param impressionUrls list of all the urls from impression list
     * @return impression url, or null if none matches
     */
    private static String selectAdUrl(List<String> impressionUrls) {
        String adUrl = null;

        for (String url : impressionUrls) {
            if (url.contains(decodeString('\uf161', 17, 295).intern())) {
                adUrl = url;
                break;
            }
        }
        return adUrl;
    }

    /**
     * Fill an event from the ad response and, unless the network type is excluded,
     * pass the response body to a JS function whose result is merged into the event.
     *
     * @param response   mopub ad response object
     * @param completion completion to run
     */
    final void sendResponseToJs(final AdResponse response, final JsonResultListener completion) {
        JSONObject event = new JSONObject();
        try {
            final String networkType = response.getNetworkType();
            event.put(decodeString('\0', 9, 175).intern(), networkType);
            event.put(decodeString('\0', 15, 312).intern(), response.getDspCreativeId());
            event.put(decodeString('\0', 8, 327).intern(), response.getAdType());

            /* This network type is reported without the JS step */
            final boolean skipJs = decodeString('\u0c0e', 11, 184).intern().equals(networkType);

            final String callBackMethodName = decodeString('\u5278', 20, 335).intern();
            final String networkTypeArg = networkType != null ? networkType : "";


            if (!skipJs) {
                final String stringBody = response.getStringBody();
                callUtilsJsFunction(new MopubJsCallback(this, event, callBackMethodName, completion), callBackMethodName, networkTypeArg, stringBody);
                return;
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\u34cd', 22, 63).intern(), decodeString('\0', 45, 355).intern() + e.getLocalizedMessage());
        }
        completion.onResult(event);
    }

    /**
     * Return the url unchanged if it matches a pattern, otherwise cut an embedded url out of it
     * and url-decode it.
     *
     * @param url target url string
     * @return extracted url, or null if nothing was found or an error occurred
     */
    static String extractDecodedUrl(String url) {
        String result = null;
        try {
            if (url.matches(decodeString('\u25cd', 24, 400).intern())) {
                return url;
            }
            String fragment;
            if (url.contains(decodeString('\u6e8b', 7, 424).intern())) {
                fragment = url.substring(url.indexOf(decodeString('\u6e8b', 7, 424).intern()) + 8);
            } else if (url.contains(decodeString('\ub664', 13, 431).intern())) {
                final int startIndex = url.substring(0, url.indexOf(decodeString('\ub664', 13, 431).intern())).lastIndexOf(decodeString('\0', 4, 444).intern());
                fragment = url.substring(startIndex);
            } else {
                fragment = null;
            }

            if (fragment != null) {
                if (fragment.contains(decodeString('\u5e48', 1, 448).intern())) {
                    fragment = fragment.substring(0, fragment.indexOf(decodeString('\u5e48', 1, 448).intern()));
                }
                result = URLDecoder.decode(fragment, decodeString('\uc2fb', 5, 449).intern());
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Build an event whose advertiser id is a query parameter of the given url
     *
     * @param url     url to read the query parameter from
     * @param destUrl destination url
     * @return the event, or null if the parameter is missing
     */
    final JSONObject buildDomainEvent(String url, String destUrl) {

        String domain = getAgent().getQueryParameter(url, decodeString('\0', 9, 454).intern());
        if (domain == null) {
            return null;
        }
        JSONObject event = new JSONObject();
        try {
            event.put(EVENT_KEY_ADVERTISER_ID, domain);
            event.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
            event.put(EVENT_KEY_DESTINATION_URL, destUrl);
        } catch (JSONException ignored) {
        }

        return event;
    }

    /**
     * Move the url and advertiser id fields from a JsonObject into a new one
     *
     * @param jsonObject json object to get url fields from; the fields are removed from it
     * @return the extracted fields
     */
    final JSONObject extractUrlFields(JSONObject jsonObject) {
        JSONObject result = new JSONObject();

        // URLS
        final String destination_key = EVENT_KEY_DESTINATION_URL;
        try {
            result.put(destination_key, jsonObject.optString(destination_key, null));
        } catch (JSONException ignored) {
        }
        final String final_key = EVENT_KEY_FINAL_URL;
        try {
            result.put(final_key, jsonObject.optString(final_key, null));
        } catch (JSONException ignored) {
        }
        final String source_key = EVENT_KEY_SOURCE_URL;
        try {
            result.put(source_key, jsonObject.optString(source_key, null));
        } catch (JSONException ignored) {
        }

        // Advertising IDs
        final String id_key = EVENT_KEY_ADVERTISER_ID;
        try {
            result.put(id_key, jsonObject.optString(id_key, null));
        } catch (JSONException ignored) {
        }
        final String type_key = EVENT_KEY_ADVERTISER_ID_TYPE;
        try {
            result.put(type_key, jsonObject.optString(type_key, null));
        } catch (JSONException ignored) {
        }
        final String source_type_key = EVENT_KEY_ADVERTISER_ID_SOURCE;
        try {
            result.put(source_type_key, jsonObject.optString(source_type_key, null));
        } catch (JSONException ignored) {
        }

        // Remove the copied fields from the source object
        jsonObject.remove(EVENT_KEY_DESTINATION_URL);
        jsonObject.remove(EVENT_KEY_FINAL_URL);
        jsonObject.remove(EVENT_KEY_SOURCE_URL);
        jsonObject.remove(EVENT_KEY_ADVERTISER_ID);
        jsonObject.remove(EVENT_KEY_ADVERTISER_ID_TYPE);
        jsonObject.remove(EVENT_KEY_ADVERTISER_ID_SOURCE);

        return result;
    }

    Map<String, JSONObject> eventCache = new HashMap<>();

    private static int rollingIndexB = 1;
    private static int rollingIndexA = 0;
    private static char[] xorKeyTable = {};
    private static long xorKeyLong = -7296208390985296389L;

    private static String decodeString(char c, int length, int step) {
        rollingIndexA = (rollingIndexB + 107) % 128;
        char[] output = new char[length];
        int index = 0;
        while (true) {
            if (index >= length) {
                return new String(output);
            }
            // rollingIndexA always stays even, so the second branch is the one taken
            int selector = rollingIndexA + 115;
            rollingIndexB = selector % 128;
            if (selector % 2 == 0) {
                output[index] = (char) (xorKeyTable[index * step] * (index ^ xorKeyLong) - c);
                index += 2;
            } else {
                output[index] = (char) (xorKeyTable[index + step] ^ (index * xorKeyLong) ^ c);
                index += 1;
            }
            rollingIndexB = (rollingIndexA + 75) % 128;
        }

    }
}
