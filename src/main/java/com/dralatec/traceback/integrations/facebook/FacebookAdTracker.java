/*
 * Wraps Facebook ad listener callbacks so that clicks and impressions are reported as events
 * before being forwarded to the app's own listener. On an impression, buildEventJson searches the
 * ad object's fields by reflection for a Uri, records it along with an optional decoded query
 * parameter, and caches the JSON under the ad's hex hash code. A later click on the same ad merges
 * that cached JSON into its own event. Event work runs in CallbackSafeRunnable tasks passed to
 * onCallbackReceived, and string constants come from decryptString's character tables.
 */
package com.dralatec.traceback.integrations.facebook;

import android.net.Uri;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

abstract class FacebookAdTracker extends FacebookEventListener {
    /**
     * Table read by decryptString, where each call reads sChars[offset] through sChars[offset +
     * length - 1].
     */
    private static char[] sChars = {};
    private static long sSeed = 2998530994913440595L;

    FacebookAdTracker(final DralatecConnector dralatecConnector) {
        super(dralatecConnector);
    }

    /**
     * Returns null when no destination URL is found, and in that case no cache entry is left for
     * the ad, because the old entry is removed first.
     */
    private JSONObject buildEventJson(final Ad ad) {
        JSONObject baseJson = this.createBaseJson(ad);
        this.jsonCache.remove(baseJson.optString(EVENT_KEY_AD_HASH));
        final String destinationUrl = this.extractDestinationUrl(ad);
        if (destinationUrl != null) {
            try {
                baseJson.put(EVENT_KEY_DESTINATION_URL, destinationUrl);
                // Only URLs with the decoded prefix get one query parameter URL-decoded and stored
                // as the final URL. A failure at this step still caches the partial JSON.
                if (destinationUrl.startsWith(decryptString(17, 0, '\0').intern())) {
                    baseJson.put(EVENT_KEY_FINAL_URL, URLDecoder.decode(
                            this.getAgent().getQueryParameter(destinationUrl, decryptString(4, 17, '\0').intern()),
                            decryptString(5, 21, '\0').intern()));
                }
            }
            catch (Exception ex) {
                this.getAgent().sendErrorForIntegration(decryptString(33, 26, '\0').intern(),
                        decryptString(28, 59, '\0').intern(), decryptString(8, 87, '\0').intern(), ex);
            }
            this.jsonCache.put(baseJson.optString(EVENT_KEY_AD_HASH), baseJson);
        }
        else {
            baseJson = null;
        }
        return baseJson;
    }

    /**
     * Searches the ad's fields, read through getFields with true, for one that UriFieldChecker
     * accepts and that is named in the list. Returns null for a null ad, for no match, or after
     * reporting any exception.
     */
    private String extractDestinationUrl(final Ad ad) {
        if (ad == null) {
            return null;
        }
        try {
            final ObjectField objectField = this.getAgent().getObjectField(ad, new UriFieldChecker(this), new FieldGetter() {
                @Override
                public final Field[] get(final Object o) {
                    return FacebookAdTracker.this.getAgent().getFields(o, true);
                }
            }, Arrays.asList(new String[]{decryptString(17, 147, '\u854d').intern()}), 4);
            if (objectField == null) {
                return null;
            }
            // The cast relies on UriFieldChecker accepting only fields declared as Uri.
            return ((Uri)objectField.getValue()).toString();
        }
        catch (Exception ex) {
            this.getAgent().sendErrorForIntegration(decryptString(33, 26, '\0').intern(),
                    decryptString(19, 95, '\u7211').intern(), decryptString(8, 87, '\0').intern(), ex);
            return null;
        }
    }

    private JSONObject createBaseJson(final Ad ad) {
        final JSONObject jsonObject = new JSONObject();
        try {
            // The hash key is the hex hashCode, so 255 becomes "ff". Clicks and impressions of the
            // same ad object meet in jsonCache under this key.
            jsonObject.put(EVENT_KEY_AD_HASH, Integer.toHexString(ad.hashCode()));
            jsonObject.put(decryptString(4, 114, '\0').intern(), ad.getClass().getSimpleName());
        }
        catch (Exception ex) {
            this.getAgent().sendErrorForIntegration(decryptString(33, 26, '\0').intern(),
                    decryptString(29, 118, '\0').intern(), decryptString(8, 87, '\0').intern(), ex);
        }
        return jsonObject;
    }

    /**
     * Gives out the same field-name list that extractDestinationUrl searches.
     */
    static List<String> getFieldNames() {
        return Arrays.asList(new String[]{decryptString(17, 147, '\u854d').intern()});
    }

    // Decodes an obfuscated string from the character table.
    private static String decryptString(int length, final int offset, char key) {
        final char[] value = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is the table entry XORed with i * sSeed and key, and the casts keep only
            // the low 16 bits of the long result.
            value[i] = (char)(int)(FacebookAdTracker.sChars[offset + i] ^ i * FacebookAdTracker.sSeed ^ key);
        }
        return new String(value);
    }

    /**
     * Forwards each callback to delegate when it is non-null. Subclasses decide through
     * shouldTrackImpression which impressions count.
     */
    abstract class AdListenerWrapper implements AdListener
    {
        private WeakReference<Ad> lastAd;
        AdListener delegate;
        
        AdListenerWrapper(final AdListener delegate) {
            this.delegate = delegate;
        }
        
        @Override
        public void onError(final Ad ad, final AdError adError) {
            if (this.delegate != null) {
                this.delegate.onError(ad, adError);
            }
        }
        
        @Override
        public void onAdLoaded(final Ad ad) {
            if (this.delegate != null) {
                this.delegate.onAdLoaded(ad);
            }
        }
        
        @Override
        public void onAdClicked(final Ad ad) {
            // The click event copies the JSON cached by an earlier impression of the same ad, so
            // it carries the destination URL found at that time.
            FacebookAdTracker.this.onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public final void safeRun() {
                    final FacebookAdTracker tracker = getTracker();
                    final JSONObject baseJson = tracker.createBaseJson(ad);
                    tracker.getAgent().copyJSONEntries(baseJson, tracker.jsonCache.get(baseJson.optString(tracker.EVENT_KEY_AD_HASH)));
                    tracker.sendEvent(tracker.EVENT_AD_CLICKED, tracker.addEventFields(baseJson, Advertising.AdType.NATIVE, ad.getPlacementId()));
                }
            }, true);
            if (this.delegate != null) {
                this.delegate.onAdClicked(ad);
            }
        }
        
        @Override
        public void onLoggingImpression(final Ad ad) {
            FacebookAdTracker.this.onCallbackReceived(new CallbackSafeRunnable() {
                private static char[] sImpressionChars = {};
                private static long sImpressionSeed = 9094826620836562147L;

                @Override
                public final void safeRun() {
                    if (AdListenerWrapper.this.shouldTrackImpression(ad)) {
                        // the same ad object reports its impression only once
                        if (AdListenerWrapper.this.lastAd != null && AdListenerWrapper.this.lastAd.get() == ad) {
                            return;
                        }
                        // A WeakReference lets the ad be garbage collected. Once it is cleared,
                        // get() returns null and cannot match a new ad.
                        AdListenerWrapper.this.lastAd = new WeakReference<Ad>(ad);
                        final FacebookAdTracker tracker = getTracker();
                        final JSONObject baseJson = tracker.createBaseJson(ad);
                        // buildEventJson also refreshes jsonCache, which later clicks on this ad
                        // read.
                        tracker.getAgent().copyJSONEntries(baseJson, tracker.buildEventJson(ad));
                        tracker.sendEvent(tracker.EVENT_AD_DISPLAYED, tracker.addEventFields(baseJson, Advertising.AdType.NATIVE, ad.getPlacementId()));
                        return;
                    }
                    // Reached when shouldTrackImpression rejects the ad, so an integration error
                    // is sent instead of an event.
                    getTracker().getAgent().sendErrorForIntegration(decryptImpressionString(33, 0, '\u041b').intern(),
                            decryptImpressionString(58, 33, '\u54b7').intern(), decryptImpressionString(8, 91, '\0').intern(), null);
                }

                // Decodes an obfuscated string from this callback's character table.
                private static String decryptImpressionString(int length, int offset, char key) {
                    final char[] value = new char[length];
                    for (int i = 0; i < length; i++) {
                        // Uses the same scheme as the outer decryptString, but over
                        // sImpressionChars with sImpressionSeed.
                        value[i] = (char)(int)(sImpressionChars[offset + i] ^ i * sImpressionSeed ^ key);
                    }
                    return new String(value);
                }
            });
            if (this.delegate != null) {
                this.delegate.onLoggingImpression(ad);
            }
        }
        
        /**
         * Implementations decide this per ad. Returning false makes the impression callback send
         * an integration error instead of an event.
         */
        public abstract boolean shouldTrackImpression(final Ad ad);
        
        final FacebookAdTracker getTracker() {
            return FacebookAdTracker.this;
        }
    }
}
