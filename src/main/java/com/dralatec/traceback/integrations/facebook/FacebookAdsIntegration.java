/*
 * Reports display and click events for Facebook banner ads whose content is shown in a WebView
 * inside an AdView. Display events keep a copy of the event per WebView, keyed by the hex of its
 * hashCode. They also clear that view's click state, refresh the shared jsonCache entry for the ad
 * hash, and post the forwarding-listener install. Page click events record the click URL; for
 * Facebook placements they send a click and mark the view as clicked. The forwarding listener
 * covers SDK clicks that had no such page event, rebuilding a click from the saved display event.
 * setupListeners and destroy add and remove the same view-listener config.
 */
package com.dralatec.traceback.integrations.facebook;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookAdsIntegration extends FacebookEventListener {

    /** PRIVATE MEMBERS **/

    private Map<String, JSONObject>     savedEventsByView;
    /**
     * All three collections share the per-view hex key. They hold the last click URL seen on the
     * page and the views whose click was already sent from page data.
     */
    private Map<String, String>         clickUrlsByView;
    private Set<String>                 clickedViews;


    /** PUBLIC METHODS **/

    FacebookAdsIntegration(DralatecConnector connector) {
        super(connector);
        savedEventsByView = new HashMap<>();
        clickUrlsByView = new HashMap<>();
        clickedViews = new HashSet<>();
    }

    @Override
    public void setupListeners() {
        setupViewListeners(createViewListenerConfig());
    }

    @Override
    public void register() {
        // private events
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString('\u181e', 1, 0).intern() + decodeString('\0', 14, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... params) {
                // The first event parameter is cast to WebView; the handler relies on it being the
                // view that raised the event.
                handleAdDisplayed(data, (WebView)getParam(0, params));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + decodeString('\u181e', 1, 0).intern() + decodeString('\0', 14, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... params) {
                handleAdClicked(data, (WebView)getParam(0, params));
            }
        });

    }

    @Override
    public void destroy() {
        // Builds the same config as setupListeners, so the removal matches what was added.
        removeViewListeners(createViewListenerConfig());
    }

    /** PRIVATE METHODS **/

    private JSONObject createViewListenerConfig() {
        // On JSONException the error is logged and the partly filled config is still returned.
        JSONObject config = new JSONObject();
        try {
            config.put(decodeString('\0', 15, 15).intern(), AdView.class.getName());
            config.put(decodeString('\0', 14, 30).intern(), decodeString('\0', 14, 1).intern());
            config.put(decodeString('\ucff9', 10, 44).intern(), getWebViewJs());
            config.put(decodeString('\u08e8', 16, 54).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\u8eb2', 29, 70).intern(),
                    decodeString('\ub89e', 29, 99).intern() + e + decodeString('\0', 3, 128).intern() + e.getLocalizedMessage());
        }
        return config;
    }

    /**
     * Reads the AdView's current listener by reflection. It first tries the first field typed
     * AdListener on the view, then a wider getObjectField search that skips the names from
     * getCheckedFieldNames. Any exception is reported through sendErrorForIntegration and gives
     * null, as does finding no field.
     */
    AdListener findAdListener(final AdView view) {
        final Field listenerField;
        final ObjectField field;
        try {
            // search by type
            listenerField = getAgent().getFirstFieldOfType(view, AdListener.class);
            if (listenerField == null) {
                // fall back to a deeper search of the view's fields
                final FacebookAdsIntegration outer = this;
                field = getAgent().getObjectField(view, new ObjectFieldChecker() {
                    @Override
                    public boolean check(ObjectField of) {
                        // Exact type equality, so a field declared as a subtype or supertype of
                        // AdListener does not match.
                        return of.getField().getType().equals(AdListener.class);
                    }
                }, new FieldGetter() {
                    @Override
                    public Field[] get(Object receiver) {
                        return outer.getAgent().getFields(receiver, true);
                    }
                }, outer.getCheckedFieldNames(), 2);
                if (field == null) {
                    return null;
                }
            } else {
                // Only one of the two finals is used afterwards: listenerField when the type
                // search hit, otherwise field.
                field = null;
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u8eb2', 29, 70).intern(), decodeString('\0', 42, 131).intern(),
                    decodeString('\0', 8, 173).intern(), e);
            return null;
        }

        try {
            if (listenerField != null) {
                // Reading the value is a separate step, so a failure here is reported the same way
                // and also yields null.
                return (AdListener)listenerField.get(view);
            }
            return (AdListener)field.getValue();
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString('\u8eb2', 29, 70).intern(), decodeString('\0', 42, 131).intern(),
                    decodeString('\0', 8, 173).intern(), e);
        }
        return null;
    }

    /**
     * Falls back to findAdFieldValue when the linked AdView class lacks getPlacementId, which the
     * NoSuchMethodError shows. With no enclosing AdView a fixed string is returned.
     */
    String findPlacementId(WebView view) {
        final AdView adView = findAdView(view);
        if (adView != null) {
            try {
                return adView.getPlacementId();
            } catch (NoSuchMethodError e) {
                return findAdFieldValue(adView);
            }
        }
        return decodeString('\0', 5, 181).intern();
    }

    /**
     * Walks up the parent chain from the WebView until it reaches an AdView. For example, WebView
     * inside FrameLayout inside AdView yields the AdView after two steps; reaching the top of the
     * chain gives null.
     */
    static AdView findAdView(WebView view) {
        View it = view;
        while ((it != null) && !(it instanceof AdView)) {
            it = (View)it.getParent();
        }
        return (it instanceof AdView) ? (AdView)it : null;
    }

    private void handleAdDisplayed(JSONObject data, WebView view) {
        // The install runs later on the main thread, not inside this handler.
        postOnMainThread(new AdListenerInstallRunnable(this, view));

        // fetch required data
        final String instanceHex = Integer.toHexString(view.hashCode());
        final JSONObject savedData = getAgent().copyJSONObject(data);
        // The timestamp is dropped so a click later built from this copy does not carry the
        // display time.
        savedData.remove(EVENT_KEY_TIMESTAMP);
        savedEventsByView.put(instanceHex, savedData);

        // reset state that will be used for this instance
        clickUrlsByView.remove(instanceHex);
        clickedViews.remove(instanceHex);

        // remove from cache
        jsonCache.remove(data.optString(EVENT_KEY_AD_HASH));
        if (data.has(EVENT_KEY_FINAL_URL) || data.has(EVENT_KEY_DESTINATION_URL) || data.has(EVENT_KEY_ADVERTISER_ID)) {
            final JSONObject cached = getAgent().copyJSONObject(data);
            cached.remove(EVENT_KEY_TIMESTAMP);
            jsonCache.put(data.optString(EVENT_KEY_AD_HASH), cached);
        }

        // send event
        if (jsonCache.get(data.optString(EVENT_KEY_AD_HASH)) != null) {
            getAgent().copyJSONEntries(data, jsonCache.get(data.optString(EVENT_KEY_AD_HASH)));
        }
        // addEventFields tags the event as a banner with the placement id found from the WebView's
        // AdView.
        sendEvent(EVENT_AD_DISPLAYED, addEventFields(data, Advertising.AdType.BANNER, findPlacementId(view)));
    }

    private void handleAdClicked(JSONObject data, WebView view) {
        // optString gives "" for a missing key, which the isEmpty check below keeps out of
        // clickUrlsByView.
        final String click_url = data.optString(EVENT_KEY_CLICK_URL);
        final String instanceHex = Integer.toHexString(view.hashCode());

        if (!TextUtils.isEmpty(click_url)) {
            clickUrlsByView.put(instanceHex, click_url);
        }

        // Clicks to other URLs are only remembered, and the forwarding listener checks them when
        // the SDK reports a click.
        if (isFacebookPlacement(click_url)) {
            final JSONObject cached = jsonCache.get(data.optString(EVENT_KEY_AD_HASH));
            if (cached != null) {
                getAgent().copyJSONEntries(data, cached);
            }
            sendEvent(EVENT_AD_CLICKED, addEventFields(data, Advertising.AdType.BANNER, findPlacementId(view)));
            // Marking the view makes the later SDK onAdClicked skip it, so one click is not sent
            // twice.
            clickedViews.add(instanceHex);
        }
    }

    // decodes an obfuscated string from the shared character table
    private static String decodeString(char key, int length, int offset) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output char is the table char at offset+i XORed with i times decodeKey,
            // truncated to a char, and with key.
            result[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(result);
    }

    // decodes an obfuscated string by shifting, rotating and optionally reversing its characters
    private static String decodeReversed(boolean reverse, int rotation, int length, int offset, String source) {
        // Each char is shifted by offset minus CHAR_BASE, then rotated left by rotation and
        // optionally reversed. For example, with length 4 and rotation 1, [a,b,c,d] becomes
        // [b,c,d,a]; with reverse it becomes [a,d,c,b].
        char[] chars = source != null ? source.toCharArray() : null;
        char[] shifted = new char[length];
        for (int i = 0; i < length; i++) {
            shifted[i] = (char) (chars[i] + offset);
            shifted[i] -= CHAR_BASE;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = shifted[length - i - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }


    /** INNER CLASS **/

    final class ForwardingAdListener implements AdListener {
        /**
         * The delegate may be null when the AdView had no listener before, so every callback
         * checks it before forwarding.
         */
        private AdListener delegate;
        /**
         * Held weakly so the AdView's listener does not keep the WebView alive. Once the reference
         * is cleared, click reporting is skipped.
         */
        private WeakReference<WebView> webViewRef;

        ForwardingAdListener(AdListener delegate, WebView view) {
            this.delegate = delegate;
            this.webViewRef = new WeakReference<>(view);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (delegate != null) {
                delegate.onError(ad, adError);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (delegate != null) {
                delegate.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            final ForwardingAdListener outer = this;
            // The report goes through onCallbackReceived, and the delegate below is called
            // afterwards whatever the report does.
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    final WebView view = webViewRef.get();
                    if (view != null) {
                        final String instanceHex = Integer.toHexString(view.hashCode());
                        // Views whose click was already sent from page data are skipped.
                        if (!outer.outer().clickedViews.contains(instanceHex)) {
                            // When the stored click URL passes isAdUrl, the SDK click counts as
                            // covered and only the URL is cleared. Otherwise a click is built from
                            // the saved display event, with a click source and the last stored
                            // click URL.
                            if (isAdUrl(outer.outer().clickUrlsByView.get(instanceHex))) {
                                outer.outer().clickUrlsByView.remove(instanceHex);
                            } else {
                                final JSONObject save = getAgent().copyJSONObject(outer.outer().savedEventsByView.get(instanceHex));
                                try {
                                    save.put(EVENT_KEY_CLICK_SOURCE, decodeReversed(false, 2, 2, 197, "").intern());
                                    save.put(EVENT_KEY_CLICK_URL, outer.outer().clickUrlsByView.get(instanceHex));
                                } catch (JSONException e) {}

                                final JSONObject cached = outer.outer().jsonCache.get(save.optString(EVENT_KEY_AD_HASH));
                                if (cached != null) {
                                    getAgent().copyJSONEntries(save, cached);
                                }
                                outer.outer().sendEvent(EVENT_AD_CLICKED, addEventFields(save, Advertising.AdType.BANNER, findPlacementId(view)));
                            }
                        }
                    }
                }
            }, true);
            if (delegate != null) {
                delegate.onAdClicked(ad);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (delegate != null) {
                delegate.onLoggingImpression(ad);
            }
        }

        /**
         * Lets the anonymous runnable, where `this` is the runnable, reach the enclosing
         * integration's state through the captured forwarder.
         */
        final FacebookAdsIntegration outer() {
            return FacebookAdsIntegration.this;
        }
    }

    /** CONSTANTS **/

    private static final char[] encodedChars = {};
    /**
     * decodeKey is multiplied by the char index in decodeString; CHAR_BASE is subtracted from
     * every char in decodeReversed.
     */
    private static final long decodeKey = -5656161401194831L;
    private static final int CHAR_BASE = 95;

}
