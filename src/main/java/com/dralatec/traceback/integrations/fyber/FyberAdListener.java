/*
 * Watches the Fyber SDK's rewarded-video, offer-wall and interstitial activities and turns their
 * callbacks into ad events sent through the connector. setupListeners attaches activity listeners
 * whose callbacks arrive at the handlers register() adds, under keys made of an event name plus
 * two decoded suffixes; destroy removes the same three. The custom-event handler is the hub: on a
 * display it resets state, stores the offer-wall payload or hooks a LayoutChangeListener onto
 * other screens, looks up the app id, and reports the display and any redirect-URL impression.
 * currentJson holds the current ad's payload and is merged into later video-completed, click and
 * close events. Every outgoing event passes through decorateEvent.
 */
package com.dralatec.traceback.integrations.fyber;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fyber.Fyber;
import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.ads.ofw.OfferWallActivity;
import com.fyber.ads.videos.RewardedVideoActivity;
import com.fyber.mediation.MediationUserActivityListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

final class FyberAdListener
        extends ConnectorAdListener {

    private static char[] cipherChars = {};
    private static long cipherMultiplier = -4127596058561998497L;

    /**
     * Set when a display is seen and cleared on close; a close that arrives while it is false is
     * dropped, so one display yields at most one close event.
     */
    private boolean adDisplayed;
    /**
     * Counts offer-wall displays since the last close; from the second one on, the count and a
     * force-send flag go into the payload, e.g. a third display before any close sends 3.
     */
    private int displayCount = 0;

    /**
     * Payload of the current ad without its timestamp; null until an offer-wall display or an
     * impression stores one, and nulled again on each new display.
     */
    JSONObject currentJson;
    private String appId;
    /**
     * Agent time in milliseconds of the last reported click, used by onAdClicked to drop repeats.
     */
    long lastClickTime;

    FyberAdListener(DralatecConnector dralatecConnector) {
        super(dralatecConnector);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setupListeners() {
        // One listener per Fyber activity class; destroy must build the same three names to remove
        // them.
        setupActivityListener(buildEventJson(RewardedVideoActivity.class.getName()));
        setupActivityListener(buildEventJson(OfferWallActivity.class.getName()));
        setupActivityListener(buildEventJson(InterstitialActivity.class.getName()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void register() {
        // Captured so the anonymous handlers below can reach this instance's private fields.
        FyberAdListener self = this;

        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + decryptString('\u826b', 1, 0).intern() + decryptString('\uc918', 17, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... parameters) {
                // The activity is the second parameter here and in the custom and close handlers;
                // the click handler reads it from the third.
                Activity activity = (Activity) getParam(1, parameters);
                self.onAdImpression(data, activity);
            }
        });

        registerForEvent(EVENT_CUSTOM + decryptString('\u826b', 1, 0).intern() + decryptString('\uc918', 17, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... parameters) {
                Activity activity = (Activity) getParam(1, parameters);
                // The inner event name travels inside the payload and is removed before the
                // payload is forwarded, so it never appears in sent data.
                String innerEvent = data.optString(decryptString('\0', 5, 183).intern());
                data.remove(decryptString('\0', 5, 183).intern());

                if (innerEvent.equals(EVENT_AD_DISPLAYED)) {
                    self.adDisplayed = true;
                    // A new display starts a new ad, so the previous ad's payload must not be
                    // merged into its events.
                    self.currentJson = null;

                    // Offer walls store the display payload as currentJson at once; other ad types
                    // get a layout listener that inspects their views for video and click URLs.
                    if (getAdType(activity) == Advertising.AdType.OFFER_WALL) {
                        self.displayCount++;
                        if (self.displayCount > 1) {
                            try {
                                data.put(decryptString('\0', 5, 178).intern(), self.displayCount);
                                data.put(EVENT_KEY_FORCE_SEND_EVENT, true);
                            } catch (JSONException e) {
                            }
                        }
                        self.setCurrentJson(data);
                    } else {
                        WeakReference activityRef = new WeakReference(activity);
                        View contentView = activity.findViewById(android.R.id.content);
                        if (contentView instanceof ViewGroup) {
                            ((ViewGroup) contentView).addOnLayoutChangeListener(new LayoutChangeListener(self, activityRef));
                        }
                    }
                    // Must run before decorateEvent below, which adds the app id; once found it is
                    // kept for all later events.
                    self.findAppId();
                    self.sendEvent(EVENT_AD_DISPLAYED, self.decorateEvent(self.getAgent().copyJSONObject(data), getAdType(activity)));

                    // Null when no redirect URL is found; otherwise its URLs are merged into a
                    // copy of the display payload and handed to onAdImpression, which stores it as
                    // currentJson if none is set.
                    JSONObject redirUrls = self.extractRedirectUrls(activity);
                    if (redirUrls != null) {
                        JSONObject impressionData = self.getAgent().copyJSONObject(data);
                        self.getAgent().copyJSONEntries(impressionData, redirUrls);
                        self.onAdImpression(impressionData, activity);
                    }
                } else if (!TextUtils.isEmpty(innerEvent)) {
                    // Only a video completion inherits the stored ad payload; other inner events
                    // are sent with their own data.
                    if (innerEvent.equals(EVENT_VIDEO_COMPLETED) && self.currentJson != null) {
                        self.getAgent().copyJSONEntries(data, self.currentJson);
                    }
                    self.sendEvent(innerEvent, self.decorateEvent(data, getAdType(activity)));
                }
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + decryptString('\u826b', 1, 0).intern() + decryptString('\uc918', 17, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... parameters) {
                Activity activity = (Activity) getParam(2, parameters);
                self.onAdClicked(data, activity);
            }
        });

        //
        // when SDK tells us the ad has been closed
        //
        registerForEvent(EVENT_INTG_AD_CLOSED + decryptString('\u826b', 1, 0).intern() + decryptString('\uc918', 17, 1).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... parameters) {
                Activity activity = (Activity) getParam(1, parameters);

                // A close with no display before it sends nothing.
                if (!self.adDisplayed) {
                    return;
                }

                /*
                * Resetting adDisplayed so that event is not fired unintentionally
                */
                self.adDisplayed = false;
                // Resetting the count makes the next offer-wall display after a close count as the
                // first again.
                self.displayCount = 0;

                if (self.currentJson != null) {
                    self.getAgent().copyJSONEntries(data, self.currentJson);
                }

                self.sendEvent(EVENT_AD_CLOSED, self.decorateEvent(data, getAdType(activity)));
            }
        });
    }

    /**
     * Removes the activity listeners set up in {@link #setupListeners()}.
     */
    @Override
    public final void destroy() {
        removeActivityListener(buildEventJson(RewardedVideoActivity.class.getName()));
        removeActivityListener(buildEventJson(OfferWallActivity.class.getName()));
        removeActivityListener(buildEventJson(InterstitialActivity.class.getName()));
    }

    /**
     * Fills out an event that includes the provided {@code activityName}
     *
     * @param activityName represents the activity class's name that its callbacks will be tapped.
     * @return the event.
     */
    private JSONObject buildEventJson(String activityName) {
        // Describes one activity to watch: its class name, the same suffix register() appends to
        // its event keys, the web view script, a flag and a decoded value. On a JSONException the
        // error is logged and the partly filled object is still returned.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put(decryptString('\0', 14, 18).intern(), activityName);
            eventJson.put(decryptString('\0', 14, 32).intern(), decryptString('\uc918', 17, 1).intern());
            eventJson.put(decryptString('\0', 10, 46).intern(), getWebViewJs());
            eventJson.put(decryptString('\uaa3a', 16, 56).intern(), true);
            eventJson.put(decryptString('\0', 9, 72).intern(), decryptString('\0', 43, 81).intern());
        } catch (JSONException e) {
            LogUtils.LogError(decryptString('\ub3d0', 22, 124).intern(), decryptString('\0', 29, 146).intern() + e + decryptString('\0', 3, 175).intern() + e.getLocalizedMessage());
        }
        return eventJson;
    }

    /**
     * Reads by reflection the activity's first MediationUserActivityListener field, then that
     * handler's first String field, and cuts a URL out of it. Returns null when a field or value
     * is missing, no known marker occurs, or anything throws, in which case the error is reported.
     */
    private JSONObject extractRedirectUrls(Activity activity) {
        JSONObject urlsJson = new JSONObject();

        try {
            Field handlerField = getAgent().getFirstFieldOfType(activity, MediationUserActivityListener.class);
            if (handlerField == null) {
                return null;
            }
            handlerField.setAccessible(true);
            Object handler = handlerField.get(activity);
            if (handler == null) {
                return null;
            }

            Field webViewUrlField = getAgent().getFirstFieldOfType(handler, String.class);
            if (webViewUrlField == null) {
                return null;
            }
            webViewUrlField.setAccessible(true);
            String url = (String) webViewUrlField.get(handler);

            String fullUrl = null, baseUrl = null;
            // With the first marker the full URL runs from that marker to the first separator, and
            // the base URL is what follows a second, 4-character marker; the other marker gives
            // only a full URL, leaving the base URL null.
            if (url.contains(decryptString('\0', 17, 188).intern())) {
                url = url.substring(url.indexOf(decryptString('\0', 17, 188).intern()));
                fullUrl = url.split(decryptString('\u3dce', 4, 205).intern())[0];
                if (fullUrl.contains(decryptString('\0', 4, 209).intern())) {
                    baseUrl = fullUrl.substring(fullUrl.indexOf(decryptString('\0', 4, 209).intern()) + 4);
                }
            } else if (url.contains(decryptString('\ue89c', 20, 213).intern())) {
                fullUrl = url.substring(url.indexOf(decryptString('\ue89c', 20, 213).intern())).split(decryptString('\u3dce', 4, 205).intern())[0];
            }

            if (fullUrl == null) {
                return null;
            }

            urlsJson.put(EVENT_KEY_DESTINATION_URL, fullUrl);
            // baseUrl may be null, and org.json's put with a null value removes the key rather
            // than storing it.
            urlsJson.put(EVENT_KEY_FINAL_URL, baseUrl);

        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString('\ub3d0', 22, 124).intern(),
                    decryptString('\u1b4a', 37, 233).intern(),
                    decryptString('\u74f8', 5, 270).intern(), e);
            return null;
        }
        return urlsJson;
    }

    /**
     * Never returns null: an empty object when nothing is stored, otherwise what the agent's
     * copyJSONObject returns for currentJson.
     */
    final JSONObject getCurrentJson() {
        return currentJson == null ? new JSONObject() : getAgent().copyJSONObject(currentJson);
    }

    /**
     * The timestamp is dropped so the stored payload carries no time into the events it is merged
     * into.
     */
    final void setCurrentJson(JSONObject data) {
        currentJson = getAgent().copyJSONObject(data);
        currentJson.remove(EVENT_KEY_TIMESTAMP);
    }

    private void onAdImpression(JSONObject data, Activity activity) {
        // Reports only while no payload is stored, so at most one impression per display; isValid
        // is true when none of the three URL and advertiser keys is present, and that case sends
        // nothing.
        if (currentJson == null) {
            boolean isValid = !data.has(EVENT_KEY_FINAL_URL) &&
                    !data.has(EVENT_KEY_DESTINATION_URL) && !data.has(EVENT_KEY_ADVERTISER_ID);
            if (!isValid) {
                data.remove(EVENT_KEY_TIMESTAMP);
                currentJson = getAgent().copyJSONObject(data);
                sendEvent(EVENT_IMP_EXTRA, decorateEvent(data, getAdType(activity)));
            }
        }
    }

    /**
     * Works on a copy; a null ad type puts null, which removes that key. On a JSONException the
     * error is logged and the partly decorated copy returned.
     */
    final JSONObject decorateEvent(JSONObject jsonObject, Advertising.AdType adType) {
        JSONObject decorated = getAgent().copyJSONObject(jsonObject);
        try {
            decorated.put(decryptString('\ub254', 8, 275).intern(), appId);
            decorated.put(EVENT_KEY_AD_TYPE, adType == null ? null : adType.getValue());
            decorated.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            decorated.put(EVENT_KEY_IV, decryptString('\0', 5, 283).intern());
            decorated.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decryptString('\ub3d0', 22, 124).intern(), decryptString('\0', 27, 288).intern() + e.getLocalizedMessage());
        }

        return decorated;
    }

    /**
     * Rewarded-video and offer-wall activities are matched by class and subclass; any other
     * activity counts as interstitial.
     */
    static Advertising.AdType getAdType(Activity activity) {
        return (!RewardedVideoActivity.class.isAssignableFrom(activity.getClass())) ?
                (!OfferWallActivity.class.isAssignableFrom(activity.getClass())) ? Advertising.AdType.INTERSTITIAL : Advertising.AdType.OFFER_WALL : Advertising.AdType.REWARDED_VIDEO;
    }

    /**
     * Searches only while appId is null, so a failed lookup is tried again at the next display. It
     * calls the first public static no-argument Fyber method, in getDeclaredMethods order, that
     * does not return Fyber, then checks each non-null field of the result.
     */
    private void findAppId() {
        if (appId == null) {
            try {
                // the first public static no-argument method of Fyber that does not return Fyber itself
                Method factoryMethod = null;
                for (Method m : Fyber.class.getDeclaredMethods()) {
                    if ((m.getModifiers() & (Modifier.PUBLIC | Modifier.STATIC)) == (Modifier.PUBLIC | Modifier.STATIC)
                            && !m.getReturnType().equals(Fyber.class)
                            && m.getParameterTypes().length == 0) {
                        factoryMethod = m;
                        break;
                    }
                }
                Object factoryResult = factoryMethod.invoke(null);
                for (Field f : factoryResult.getClass().getDeclaredFields()) {
                    f.setAccessible(true);
                    Object obj = f.get(factoryResult);
                    if (obj != null) {
                        // Each value's string form gets a one-character replacement before the
                        // pattern is applied.
                        String objString = obj.toString()
                                .replace(decryptString('\u1637', 1, 315).intern(), decryptString('\ud7ab', 1, 316).intern());
                        Pattern p = Pattern.compile(decryptString('\0', 18, 317).intern());
                        Matcher matcher = p.matcher(objString);
                        // matches() requires the whole string to fit the pattern; group 1 of the
                        // first match becomes the app id.
                        if (matcher.matches()) {
                            appId = matcher.group(1);
                            break;
                        }

                    }
                }
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(decryptString('\ub3d0', 22, 124).intern(),
                        decryptString('\u9c92', 20, 335).intern(),
                        decryptString('\u74f8', 5, 270).intern(), e);

            }
        }
    }

    /**
     * Reports a click on the ad; clicks within 500 ms of the previous one are ignored.
     */
    void onAdClicked(JSONObject data, Activity activity) {
        long currTime = getAgent().currentTimeInMilis();
        // Debounces the same tap arriving both from the SDK callback and from
        // ClickUrlTouchListener: clicks at 1000, 1300 and 1600 ms send events at 1000 and 1600
        // only, since 300 is not over 500 but 600 is.
        if (currTime - lastClickTime > 500) {
            lastClickTime = currTime;
            if (currentJson != null) {
                getAgent().copyJSONEntries(data, currentJson);
            }
            // Removed after the merge, so no click event carries the redirect flag.
            data.remove(EVENT_KEY_IS_REDIRECT);
            sendEvent(EVENT_AD_CLICKED, decorateEvent(data, getAdType(activity)));
        }
    }

    void onBrowserDisplayed(JSONObject data) {
        // Browser events have no activity, so the ad type passed is null and its key is left out.
        sendEvent(EVENT_BROWSER_DISPLAYED, decorateEvent(data, null));
    }

    void onBrowserClosed(JSONObject data) {
        sendEvent(EVENT_BROWSER_CLOSED, decorateEvent(data, null));
    }

    // Decodes an obfuscated string from the cipher table.
    private static String decryptString(char key, int len, int cipherOffset) {
        char[] cipher = new char[len];
        for (int i = 0; i < len; i++) {
            // Each output char is the table char XORed with the index times the multiplier and
            // with the key, cut to 16 bits; cipherOffset plus len must stay within cipherChars.
            cipher[i] = (char) (cipherChars[cipherOffset + i] ^ i * cipherMultiplier ^ key);
        }
        return new String(cipher);
    }

}
