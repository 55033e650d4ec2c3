package com.dralatec.traceback.integrations.chartboost;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ChartboostAdListener extends ConnectorAdListener {

    private boolean activityHooked = false;
    private static int retryDelay = 200;
    private static char[] cipherTable;
    private static long seedKey;

    static {
        initTables();
    }

    private Set<Integer> seenHashes = new HashSet<Integer>();
    JSONObject adExtras;
    private String adLocation;
    private int adHash;
    private Advertising.AdType adType;
    private JSONObject destinationData;
    private boolean adShowing;
    private boolean sized;
    private String storedId;
    private SafeRunnable timerTask;


    ChartboostAdListener(DralatecConnector connector) {
        super(connector);
        final ChartboostAdListener listener = this;

        // Retries with a doubling delay until the delegate can be attached
        timerTask = new SafeRunnable() {
            private final long seed = -8357770399767727171L;

            @Override
            public void safeRun() {
                if (listener.attachDelegate(false)) {
                    return;
                }

                if (retryDelay < 5000) {
                    listener.postDeplayedOnMainThread(this, retryDelay);
                    retryDelay = retryDelay << 1;
                } else {
                    LogUtils.LogDebug(decodeMessage("").intern(), decodeMessage("").intern());
                    listener.attachDelegate(true);
                }
            }

            private String decodeMessage(String encoded) {
                char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
                char[] chars = CharPermuter.permute(seed, encodedChars);
                for (int i = 4; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * seed);
                }
                return new String(chars, 4, chars.length - 4);
            }
        };

        postOnMainThread(timerTask);
    }

    @Override
    public final void setupListeners() {
        setupActivityListener(buildActivityParams());
    }

    // Loads the character table used by decode()
    static void initTables() {
        try {
            char[] cipherArray = new char[759];
            ByteBuffer.wrap(""
                                    .getBytes("")).asCharBuffer().get(cipherArray, 0, 759);
            cipherTable = cipherArray;
            seedKey = 2054103671696903911L;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T {
        throw (T) thrown;
    }


    @Override
    public final void register() {
        final ChartboostAdListener listener = this;

        String wccEventType = EVENT_WEB_CHROME_CLIENT + decode(0, 1, '\u2618').intern() +
                decode(1, 30, '\0').intern();
        registerForEvent(wccEventType, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJSON, Object... params) {
                listener.handleWebChromeMessage(eventJSON);
            }
        });

        registerForEventOnMainThread(EVENT_ACTIVITY_STARTED, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJSON, Object... params) {
                listener.onActivityStarted();

                Activity activity = (Activity) getParam(0, params);
                if (activity != null) {
                    listener.hookActivity(activity);
                }
            }
        });
    }

    @Override
    public final void destroy() {
        removeActivityListener(buildActivityParams());
    }

    private static JSONObject buildActivityParams() {
        JSONObject params = new JSONObject();

        try {
            params.put(decode(121, 14, '\u763c').intern(), CBImpressionActivity.class.getName());
            params.put(decode(135, 14, '\u3620').intern(), decode(1, 30, '\0').intern());
            params.put(decode(149, 18, '\u0f07').intern(), true);
        } catch (JSONException je) {
            LogUtils.LogError(decode(50, 27, '\ub133').intern(),
                              decode(167, 29, '\0').intern() + je +
                              decode(196, 3, '\0').intern() + je.getLocalizedMessage());
        }

        return params;
    }

    private JSONObject findAdJson(Object parent, int depth, Set<Object> parents) {
        if (depth == 7) {
            return null;
        }

        if (parent == null || parents.contains(parent)) {
            return null;
        }

        if (depth > 0 && parent instanceof Activity) {
            return null;
        }

        parents.add(parent);

        for (Field field : getAgent().getFields(parent, true)) {
            try {
                field.setAccessible(true);
                JSONObject ret;
                if (field.getType().equals(JSONObject.class)) {
                    JSONObject data = (JSONObject) field.get(parent);
                    if (data != null && data.has(decode(199, 6, '\u4e16').intern()) &&
                        !seenHashes.contains(data.optString(decode(205, 5, '\u9cb0').intern()).hashCode())) {

                        ret = data;
                    } else {
                        ret = null;
                    }

                } else if (field.get(parent) instanceof WeakReference && ((WeakReference) field.get(parent)).get() != null) {
                    ret = findAdJson(((WeakReference) field.get(parent)).get(), depth + 1, parents);

                } else if (field.get(parent) != null && field.get(parent).getClass().getName().startsWith(
                        decode(210, 15, '\0').intern())) {

                    ret = findAdJson(field.get(parent), depth + 1, parents);

                } else {
                    ret = null;
                }

                if (ret != null) {
                    seenHashes.add(ret.optString(decode(205, 5, '\u9cb0').intern()).hashCode());
                    return ret;
                }

            } catch (IllegalAccessException e) {
                LogUtils.LogError(decode(50, 27, '\ub133').intern(),
                                  decode(225, 7, '\u0a01').intern() + e.getLocalizedMessage());
            }
        }

        return null;
    }

    // Wraps the Chartboost delegate once the SDK is available; returns whether the wrapper is installed
    final boolean attachDelegate(boolean log) {
        if (findChartboostInstance() == null &&
            findChartboostFieldValue() == null &&
            findSharedPrefsFieldValue() == null) {
            return false;
        }

        if (Chartboost.getDelegate() == null && log ||
            Chartboost.getDelegate() != null && !(Chartboost.getDelegate() instanceof DelegateWrapper)) {

            LogUtils.LogDebug(decode(50, 27, '\ub133').intern(), decode(232, 39, '\u74f9').intern());

            DelegateWrapper delegate = new DelegateWrapper((ChartboostDelegate) Chartboost.getDelegate());
            Chartboost.setDelegate(delegate);

            sendEvent(EVENT_START_DISPLAY_TIMER, new JSONObject());
        }

        final ChartboostAdListener listener = this;
        postOnConnectorThread(new SafeRunnable() {
            private final char gridSize = '\u0006';
            private final char[] table = {};

            @Override
            public void safeRun() {
                if (listener.storedId == null) {
                    SharedPreferences prefs = listener.getContext().getSharedPreferences(
                            decodePairs((byte) 91, 7, "").intern(), 0);
                    listener.storedId = prefs.getString(decodePairs((byte) 15, 5, "").intern(), null);

                    if (listener.storedId == null) {
                        Class mediationClass = listener.findMediationClass();
                        if (mediationClass == null) {
                            return;
                        }

                        listener.storedId = listener.getAgent().getFirstString(
                                mediationClass, decodePairs((byte) 98, 15, "").intern());

                        LogUtils.LogDebug(decodePairs((byte) 19, 27, "").intern(),
                                          decodePairs((byte) 73, 17, "").intern() + listener.storedId);
                    }
                }
            }

            // Digraph substitution over a character grid
            private String decodePairs(byte shift, int length, String encoded) {
                char[] chars = encoded != null ? encoded.toCharArray() : null;
                char[] grid = table;
                char width = gridSize;
                char[] out = new char[length];
                if (length % 2 != 0) {
                    length--;
                    out[length] = (char) (chars[length] - shift);
                }
                if (length > 1) {
                    for (int i = 0; i < length; i += 2) {
                        char first = chars[i];
                        char second = chars[i + 1];
                        if (first == second) {
                            out[i] = (char) (first - shift);
                            out[i + 1] = (char) (second - shift);
                            continue;
                        }
                        int firstRow = GridCipher.row(first, width);
                        int firstColumn = GridCipher.column(first, width);
                        int secondRow = GridCipher.row(second, width);
                        int secondColumn = GridCipher.column(second, width);
                        if (firstColumn == secondColumn) {
                            int shiftedFirstRow = GridCipher.shift(firstRow, width);
                            int shiftedSecondRow = GridCipher.shift(secondRow, width);
                            out[i] = grid[GridCipher.index(shiftedFirstRow, firstColumn, width)];
                            out[i + 1] = grid[GridCipher.index(shiftedSecondRow, secondColumn, width)];
                        } else if (firstRow == secondRow) {
                            int shiftedFirstColumn = GridCipher.shift(firstColumn, width);
                            int shiftedSecondColumn = GridCipher.shift(secondColumn, width);
                            out[i] = grid[GridCipher.index(firstRow, shiftedFirstColumn, width)];
                            out[i + 1] = grid[GridCipher.index(secondRow, shiftedSecondColumn, width)];
                        } else {
                            out[i] = grid[GridCipher.index(firstRow, secondColumn, width)];
                            out[i + 1] = grid[GridCipher.index(secondRow, firstColumn, width)];
                        }
                    }
                }
                return new String(out);
            }
        });
        if (Chartboost.getDelegate() == null || !(Chartboost.getDelegate() instanceof DelegateWrapper)) {
            return false;
        }

        return true;
    }

    private static Chartboost findChartboostInstance() {
        try {
            Field[] fields = Chartboost.class.getDeclaredFields();
            int i = 0;
            while (i < fields.length) {
                if (fields[i].getType().equals(Chartboost.class)) {
                    fields[i].setAccessible(true);
                    return (Chartboost) fields[i].get(null);
                }
                i++;
            }
        } catch (IllegalAccessException e) {
            LogUtils.LogError(decode(50, 27, '\ub133').intern(),
                              decode(271, 49, '\u3b6f').intern() + e.getLocalizedMessage());
        }
        return null;
    }

    private Object findChartboostFieldValue() {
        Class clazz;
        try {
            clazz = findClassWithField(Chartboost.class, 0);
            if (clazz == null) {
                return null;
            }
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (!fields[i].getType().equals(Chartboost.class)) {
                    continue;
                }

                fields[i].setAccessible(true);
                return fields[i].get(null);
            }
        } catch (IllegalAccessException e) {
            LogUtils.LogError(decode(50, 27, '\ub133').intern(),
                              decode(271, 49, '\u3b6f').intern() + e.getLocalizedMessage());
        }
        return null;
    }

    private Object findSharedPrefsFieldValue() {
        Class clazz;
        try {
            clazz = findClassWithField(SharedPreferences.class, 1);
            if (clazz == null) {
                return null;
            }
            Field[] fields = clazz.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (!fields[i].getType().equals(clazz)) {
                    continue;
                }

                fields[i].setAccessible(true);
                return fields[i].get(null);
            }
        } catch (IllegalAccessException e) {
            LogUtils.LogError(decode(50, 27, '\ub133').intern(),
                              decode(271, 49, '\u3b6f').intern() + e.getLocalizedMessage());
        }
        return null;
    }

    private Class findClassWithField(Class fieldType, int index) {
        for (char letter = 97; letter <= 122; letter++) {
            try {
                Class sdk = Class.forName(Chartboost.class.getPackage().getName() + decode(320, 1, '\u95e6').intern() + letter);
                if (getAgent().getFirstFieldOfType(sdk, fieldType, 0, index) != null) {
                    return sdk;
                }
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }

    private Class findMediationClass() {
        for (char letter = 97; letter <= 122; letter++) {
            try {
                Class clazz = Class.forName(Chartboost.class.getPackage().getName() + decode(320, 1, '\u95e6').intern() + letter);
                if (getAgent().getFirstFieldOfType(clazz, Chartboost.CBMediation.class, Modifier.STATIC, 0) != null) {
                    return clazz;
                }
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }

    final void sendImpressionExtras() {
        if (adShowing) {
            JSONObject impInfo = getAgent().copyJSONObject(adExtras);
            sendEvent(EVENT_IMP_EXTRA, buildEventParams(impInfo, adHash, adType, adLocation));
        }
    }

    private static String findArrayValue(JSONArray array, String idName, String idValue) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null && obj.optString(decode(496, 4, '\ua0f6').intern()).equals(idName) &&
                obj.optString(decode(500, 4, '\0').intern()).equals(idValue)) {

                return obj.optString(decode(504, 5, '\0').intern());
            }
        }

        return null;
    }

    private JSONObject buildEventParams(JSONObject params, int adHash, Advertising.AdType adType, String location) {
        JSONObject eventParams = getAgent().copyJSONObject(params);
        try {
            if (adType == Advertising.AdType.INTERSTITIAL) {
                if (destinationData != null) {
                    getAgent().copyJSONEntries(eventParams, destinationData);
                }
            }

            eventParams.put(decode(582, 7, '\0').intern(), storedId);
            eventParams.put(decode(589, 10, '\0').intern(), location);
            eventParams.put(EVENT_KEY_AD_TYPE, adType.getValue());
            eventParams.put(EVENT_KEY_AD_HASH, Integer.toHexString(adHash));
            eventParams.put(EVENT_KEY_INTEGRATION, decode(599, 10, '\ud0b6').intern());
            eventParams.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            eventParams.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException je) {
            LogUtils.LogError(decode(50, 27, '\ub133').intern(),
                              decode(609, 27, '\u6c7a').intern() + je.getLocalizedMessage());
        }

        return eventParams;
    }

    private void handleWebChromeMessage(JSONObject eventJSON) {
        try {
            JSONObject params = eventJSON.optJSONObject(EVENT_KEY_WCC_PARAMS);
            eventJSON.remove(EVENT_KEY_WCC_PARAMS);

            if (params == null ||
                !params.optString(EVENT_KEY_WCC_METHOD_NAME).equals(WCC_METHOD_ON_JS_PROMPT)) {
                return;
            }

            String message = params.optString(EVENT_KEY_WCC_MESSAGE);
            message = new JSONObject(message).optString(decode(31, 9, '\0').intern());

            if (!decode(40, 7, '\0').intern().equals(message)) {
                return;
            }

            eventJSON.put(EVENT_KEY_CLICK_SOURCE, decode(47, 3, '\uebcf').intern());

            if (adExtras != null) {
                getAgent().copyJSONEntries(eventJSON, adExtras);
            }

            sendEvent(EVENT_AD_CLICKED, buildEventParams(eventJSON, adHash, adType, adLocation));
        } catch (JSONException je) {
            getAgent().sendErrorForIntegration(
                    decode(50, 27, '\ub133').intern(),
                    decode(77, 34, '\u2b4b').intern(),
                    decode(111, 10, '\u719b').intern(), je);
        }
    }

    private void onActivityStarted() {
        attachDelegate(true);
    }

    final void setSized(boolean sized) {
        this.sized = sized;
    }

    private void hookActivity(final Activity activity) {
        if (!activityHooked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                activityHooked = true;
                activity.getWindow().getDecorView().addOnLayoutChangeListener(new LayoutChangeListener(this));
            }
        }
    }

    private void onAdDismissed(Advertising.AdType adType, String location) {
        if (!adShowing) {
            return;
        }

        LogUtils.LogDebug(decode(50, 27, '\ub133').intern(),
                          adType + decode(572, 10, '\0').intern());

        adShowing = false;

        JSONObject eventParams = new JSONObject();
        if (adExtras != null) {
            getAgent().copyJSONEntries(eventParams, adExtras);
        }

        sendEvent(EVENT_AD_CLOSED, buildEventParams(eventParams, adHash, adType, location));
    }

    private void onAdClicked(Advertising.AdType adType, String location) {
        LogUtils.LogDebug(decode(50, 27, '\ub133').intern(),
                          adType + decode(509, 11, '\0').intern());

        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put(EVENT_KEY_CLICK_SOURCE, decode(520, 3, '\ub9f6').intern());
        } catch (JSONException je) {
            LogUtils.LogError(decode(50, 27, '\ub133').intern(),
                              decode(523, 27, '\0').intern() + je.getLocalizedMessage());
        }

        if (adExtras != null) {
            getAgent().copyJSONEntries(eventParams, adExtras);
        }

        sendEvent(EVENT_AD_CLICKED, buildEventParams(eventParams, adHash, adType, location));
    }

    private void onAdDisplayed(Advertising.AdType adType, String location) {
        LogUtils.LogDebug(decode(50, 27, '\ub133').intern(),
                          adType + decode(321, 13, '\u49cc').intern());

        adShowing = true;
        this.adType = adType;
        adHash = (int) (Math.random() * Integer.MAX_VALUE);
        adLocation = location;
        destinationData = null;

        if (adType == Advertising.AdType.INTERSTITIAL) {
            Field cbFlagField = getAgent().getFirstFieldWithPrefix(
                    Chartboost.class, decode(636, 24, '\uc9ab').intern());

            if (cbFlagField != null) {
                try {
                    cbFlagField.setAccessible(true);
                    Object cbObject = findChartboostInstance() != null ? findChartboostInstance() : findChartboostFieldValue();
                    Object cbFlagObject = cbFlagField.get(cbObject);
                    if (cbFlagObject != null) {
                        Field mFlagsField = getAgent().getFirstFieldWithPrefix(
                                cbFlagObject.getClass(), decode(660, 28, '\u3ea8').intern());

                        if (mFlagsField != null) {
                            mFlagsField.setAccessible(true);
                            Object mFlagsObject = mFlagsField.get(cbFlagObject);
                            JSONObject params = new JSONObject(mFlagsObject.toString());

                            if (params.optInt(decode(199, 6, '\u4e16').intern()) == 200) {
                                destinationData = new JSONObject();

                                destinationData.put(
                                        decode(688, 17, '\0').intern(), params.getString(decode(705, 2, '\u56f5').intern()));
                                String adUrl = params.getString(decode(334, 4, '\u8b66').intern());
                                if (adUrl.contains(decode(338, 3, '\0').intern())) {
                                    destinationData.put(EVENT_KEY_DESTINATION_URL, adUrl);
                                }
                                destinationData.put(
                                        EVENT_KEY_AD_PACKAGE, getAgent().extractPackageNameFromString(
                                                params.getString(decode(334, 4, '\u8b66').intern())));

                                JSONObject creativeParams = new JSONObject(params.getString(decode(719, 8, '\u369e').intern()));
                                destinationData.put(
                                        decode(707, 12, '\u7971').intern(), creativeParams.getString(decode(727, 11, '\ub43c').intern()));
                            }
                        }
                    }
                } catch (Exception e) {
                    getAgent().sendErrorForIntegration(
                            decode(50, 27, '\ub133').intern(),
                            decode(738, 21, '\u69b3').intern() + e.getLocalizedMessage(),
                            decode(111, 10, '\u719b').intern(), e);
                }
            }
        }

        sendEvent(EVENT_AD_DISPLAYED, buildEventParams(new JSONObject(), adHash, adType, location));

        if (destinationData != null) {
            if (destinationData.has(EVENT_KEY_DESTINATION_URL)) {
                sendEvent(EVENT_IMP_EXTRA, buildEventParams(new JSONObject(), adHash, adType, location));
            }
        }

        adExtras = null;
        WebView webView = getAgent().getAdWebViewFromActivity(getAgent().getCurrentActivity(), -1, null);
        if (webView == null) {
            return;
        }

        JSONObject queueData = findAdJson(webView, 0, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
        if (queueData == null) {
            return;
        }

        adExtras = new JSONObject();
        String adUrl = queueData.optString(decode(334, 4, '\u8b66').intern());
        if (!TextUtils.isEmpty(adUrl) && adUrl.contains(decode(338, 3, '\0').intern())) {
            try {
                adExtras.put(EVENT_KEY_DESTINATION_URL, adUrl);
                sendImpressionExtras();
            } catch (JSONException je) {
            }
            return;
        }

        try {
            adExtras.put(
                    decode(341, 11, '\0').intern(),
                    queueData
                            .optJSONObject(decode(352, 6, '\u8c91').intern())
                            .optJSONArray(decode(341, 11, '\0').intern()));
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(
                    decode(50, 27, '\ub133').intern(),
                    decode(358, 25, '\u142c').intern(),
                    decode(111, 10, '\u719b').intern(), e);
        }

        try {
            JSONArray extras = queueData
                    .optJSONObject(decode(383, 7, '\0').intern())
                    .optJSONArray(decode(390, 8, '\u4cb1').intern());

            String assetAdId = findArrayValue(extras, decode(398, 9, '\0').intern(), decode(407, 5, '\ub291').intern());
            if (!TextUtils.isEmpty(assetAdId) && !assetAdId.equals(decode(412, 14, '\0').intern())) {
                try {
                    adExtras.put(EVENT_KEY_ADVERTISER_ID, assetAdId);
                    adExtras.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
                    adExtras.put(EVENT_KEY_ADVERTISER_ID_SOURCE, decode(398, 9, '\0').intern());
                } catch (JSONException je) {
                    // the impression extras are sent regardless
                }
            } else {
                String assetBundleId = findArrayValue(extras, decode(426, 6, '\0').intern(), decode(407, 5, '\ub291').intern());

                if (!TextUtils.isEmpty(assetBundleId)) {
                    String encoding = findArrayValue(extras, decode(446, 8, '\u06ab').intern(), decode(407, 5, '\ub291').intern());

                    if (decode(454, 6, '\0').intern().equals(encoding)) {
                        assetBundleId = new String(Base64.decode(assetBundleId, Base64.DEFAULT));
                    }

                    callUtilsJsFunction(new JsResultCallback(this), decode(460, 11, '\0').intern(), assetBundleId);
                    return;
                }

                getAgent().sendErrorForIntegration(
                        decode(50, 27, '\ub133').intern(),
                        decode(432, 14, '\u272a').intern(),
                        decode(111, 10, '\u719b').intern(), null);

                if (!adExtras.has(decode(341, 11, '\0').intern())) {
                    return;
                }
            }

            sendImpressionExtras();
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(
                    decode(50, 27, '\ub133').intern(),
                    decode(471, 25, '\0').intern(),
                    decode(111, 10, '\u719b').intern(), e);
        }
    }

    private void onVideoCompleted(Advertising.AdType adType, String location, int rewardAmount) {
        LogUtils.LogDebug(decode(50, 27, '\ub133').intern(), adType + decode(550, 16, '\0').intern());
        JSONObject eventParams = buildEventParams(new JSONObject(), adHash, adType, location);

        try {
            if (rewardAmount > 0) {
                eventParams.put(decode(566, 6, '\uf900').intern(), rewardAmount);
            }
        } catch (JSONException je) {
        }

        if (adExtras != null) {
            getAgent().copyJSONEntries(eventParams, adExtras);
        }

        sendEvent(EVENT_VIDEO_COMPLETED, eventParams);
    }

    // Decodes a string from the static character table
    private static String decode(int offset, int length, char key) {
        char[] newArray = new char[length];
        for (int i = 0; i < length; i++) {
            newArray[i] = (char) (cipherTable[offset + i] ^ i * seedKey ^ key);
        }
        return new String(newArray);
    }

    final class DelegateWrapper extends ChartboostDelegate {
        private ChartboostDelegate wrappedDelegate;
        private long seed = 7738822937976344438L;

        DelegateWrapper(ChartboostDelegate delegate) {
            wrappedDelegate = delegate;
            if (wrappedDelegate == null) {
                wrappedDelegate = new ChartboostDelegate() {
                };
            }
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return wrappedDelegate.shouldRequestInterstitial(location);
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return wrappedDelegate.shouldDisplayInterstitial(location);
        }

        @Override
        public void didCacheInterstitial(String location) {
            wrappedDelegate.didCacheInterstitial(location);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            wrappedDelegate.didFailToLoadInterstitial(location, error);
        }

        @Override
        public void didDismissInterstitial(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdDismissed(Advertising.AdType.INTERSTITIAL, location);
                }
            });

            wrappedDelegate.didDismissInterstitial(location);
        }

        @Override
        public void didCloseInterstitial(String location) {
            wrappedDelegate.didCloseInterstitial(location);
        }

        @Override
        public void didClickInterstitial(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdClicked(Advertising.AdType.INTERSTITIAL, location);
                }
            });

            wrappedDelegate.didClickInterstitial(location);
        }

        @Override
        public void didDisplayInterstitial(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdDisplayed(Advertising.AdType.INTERSTITIAL, location);
                }
            });

            wrappedDelegate.didDisplayInterstitial(location);
        }


        @Override
        public boolean shouldRequestMoreApps(String location) {
            return wrappedDelegate.shouldRequestMoreApps(location);
        }

        @Override
        public void didCacheMoreApps(String location) {
            wrappedDelegate.didCacheMoreApps(location);
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return wrappedDelegate.shouldDisplayMoreApps(location);
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            wrappedDelegate.didFailToLoadMoreApps(location, error);
        }

        @Override
        public void didDismissMoreApps(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdDismissed(Advertising.AdType.APP_WALL, location);
                }
            });

            wrappedDelegate.didDismissMoreApps(location);
        }

        @Override
        public void didCloseMoreApps(String location) {
            wrappedDelegate.didCloseMoreApps(location);
        }

        @Override
        public void didClickMoreApps(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdClicked(Advertising.AdType.APP_WALL, location);
                }
            });

            wrappedDelegate.didClickMoreApps(location);
        }

        @Override
        public void didDisplayMoreApps(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdDisplayed(Advertising.AdType.APP_WALL, location);
                }
            });

            wrappedDelegate.didDisplayMoreApps(location);
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
            wrappedDelegate.didFailToRecordClick(location, error);
        }

        public void didPauseClickForConfirmation() {
            try {
                wrappedDelegate.getClass().getDeclaredMethod(decodeString("").intern()).invoke(wrappedDelegate);
            } catch (Throwable t) {
            }
        }

        public void didPauseClickForConfirmation(Activity activity) {
            try {
                wrappedDelegate.getClass().getDeclaredMethod(decodeString("").intern(), Activity.class).invoke(wrappedDelegate, activity);
            } catch (Throwable t) {
            }
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            return wrappedDelegate.shouldDisplayRewardedVideo(location);
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            wrappedDelegate.didCacheRewardedVideo(location);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            wrappedDelegate.didFailToLoadRewardedVideo(location, error);
        }

        @Override
        public void didDismissRewardedVideo(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdDismissed(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });

            wrappedDelegate.didDismissRewardedVideo(location);
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            wrappedDelegate.didCloseRewardedVideo(location);
        }

        @Override
        public void didClickRewardedVideo(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdClicked(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });

            wrappedDelegate.didClickRewardedVideo(location);
        }

        @Override
        public void didCompleteRewardedVideo(final String location, final int reward) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onVideoCompleted(Advertising.AdType.REWARDED_VIDEO, location, reward);
                }
            });

            wrappedDelegate.didCompleteRewardedVideo(location, reward);
        }

        @Override
        public void didDisplayRewardedVideo(final String location) {
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    onAdDisplayed(Advertising.AdType.REWARDED_VIDEO, location);
                }
            });

            wrappedDelegate.didDisplayRewardedVideo(location);
        }


        @Override
        public void willDisplayVideo(String location) {
            wrappedDelegate.willDisplayVideo(location);
        }


        @Override
        public void didCacheInPlay(String location) {
            wrappedDelegate.didCacheInPlay(location);
        }

        @Override
        public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
            wrappedDelegate.didFailToLoadInPlay(location, error);
        }

        @Override
        public void didInitialize() {
            wrappedDelegate.didInitialize();
        }

        private String decodeString(String encodedString) {
            long seed = this.seed;
            char[] immutableStringChars = encodedString != null ? encodedString.toCharArray() : null;
            char[] copyStringChars = CharPermuter.permute(seed, immutableStringChars);
            for (int i = 4; i < copyStringChars.length; i++) {
                copyStringChars[i] = (char) (copyStringChars[i] ^ copyStringChars[i % 4] ^ (i - 4) * seed);
            }
            int offset = 4;
            return new String(copyStringChars, offset, copyStringChars.length - offset);
        }
    }
}
