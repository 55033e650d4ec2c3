package com.dralatec.traceback.integrations.mopub;

import android.app.Activity;
import android.webkit.WebView;

import com.mopub.common.AdReport;
import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.VastVideoConfig;
import com.mopub.network.AdResponse;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.WebViewClientWrapper;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Integration to MoPub ads
 */
final class MoPubIntegration extends AbstractAdIntegration {

    private static char gridSize = '\u0006';
    private static char[] cipherTable = {};

    MoPubIntegration(DralatecConnector dralatecConnector) {
        super(dralatecConnector);
    }

    @Override
    public final void setupListeners() {
        setupActivityListener(activityListenerFor(MoPubActivity.class.getName(), decrypt("", 17, (byte) 58).intern()));
        setupActivityListener(mraidListenerFor(MraidActivity.class.getName(), decrypt("", 17, (byte) 58).intern()));
        setupActivityListener(activityListenerFor(MraidVideoPlayerActivity.class.getName(), decrypt("", 17, (byte) 58).intern()));
    }

    @Override
    public final void register() {
        final MoPubIntegration integration = this;

        String eventInfix = decrypt("", 1, (byte) 105).intern();
        String eventSuffix = decrypt("", 17, (byte) 58).intern();

        // each registered event is passed on to the method that handles it
        registerForEvent(EVENT_INTG_AD_DISPLAYED + eventInfix + eventSuffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject payload, Object... params) {
                integration.onAdDisplayed(payload, (Activity) getParam(1, params));
            }
        });
        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + eventInfix + eventSuffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject payload, Object... params) {
                integration.onAdDisplayedExtra(payload, (WebView) getParam(0, params));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLICKED + eventInfix + eventSuffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject payload, Object... params) {
                integration.onAdClicked(payload,
                        (WebView) getParam(0, params),
                        (WebViewClientWrapper) getParam(1, params));
            }
        });
        registerForEvent(EVENT_INTG_AD_CLOSED + eventInfix + eventSuffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject payload, Object... params) {
                integration.onAdClosed(payload, (Activity) getParam(1, params));
            }
        });
        registerForEvent(EVENT_CUSTOM + eventInfix + eventSuffix, new LocalEvent() {
            @Override
            public void onEvent(JSONObject payload, Object... params) {
                integration.onCustomEvent(payload);
            }
        });
    }
    @Override
    public final void destroy() {
        removeActivityListener(activityListenerFor(MoPubActivity.class.getName(), decrypt("", 17, (byte) 58).intern()));
        removeActivityListener(mraidListenerFor(MraidActivity.class.getName(), decrypt("", 17, (byte) 58).intern()));
        removeActivityListener(activityListenerFor(MraidVideoPlayerActivity.class.getName(), decrypt("", 17, (byte) 58).intern()));
    }

    @Override
    final Advertising.AdType getAdType() {
        return Advertising.AdType.INTERSTITIAL;
    }

    @Override
    final void displayAd(Activity activity, final Runnable after) {
        if (activity instanceof MoPubActivity) {
            final MoPubActivity moPubActivity = (MoPubActivity) activity;

            try {
                final Field adReportField = getAgent().getFirstFieldWithPrefix(moPubActivity.getClass().getSuperclass(),
                        AdReport.class.getName());
                adReportField.setAccessible(true);
                AdReport adReport = (AdReport) adReportField.get(moPubActivity);

                Field adResponseField = getAgent().getFirstFieldOfType(adReport, AdResponse.class);
                adResponseField.setAccessible(true);
                final AdResponse adResponse = (AdResponse) adResponseField.get(adReport);

                this.onResponseReady(adResponse, new Runnable() {
                    @Override
                    public void run() {
                        after.run();
                    }
                });
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(
                        decrypt("", 32, (byte) 61).intern(),
                        decrypt("", 43, (byte) 58).intern() + e.getLocalizedMessage(),
                        decrypt("", 5, (byte) 42).intern(),
                        e);
                after.run();
            }
        } else if (activity instanceof MraidActivity) {
            showMraidAd((MraidActivity)activity, after);
        } else if (activity instanceof MraidVideoPlayerActivity) {
            MraidVideoPlayerActivity mraidActivity = (MraidVideoPlayerActivity)activity;

            final VastVideoConfig videoConfig = getVideoConfig(activity);
            boolean rewarded = false;

            if (videoConfig != null && videoConfig.isRewardedVideo()) {
                rewarded = true;
            }

            if (!rewarded) {
                final Runnable onCloseClicked = new Runnable() {
                    @Override
                    public void run() {
                        mraidActivity.onBackPressed();

                        after.run();
                    }
                };

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onCloseClicked.run();
                    }
                });

                finishVideo(activity);
            }
        } else {
            after.run();
        }
    }

    @Override
    final boolean isRewardedVideo(Activity activity) {
        if (activity instanceof MraidVideoPlayerActivity) {
            final VastVideoConfig videoConfig = getVideoConfig(activity);

            boolean rewarded = false;

            if (videoConfig != null && videoConfig.isRewardedVideo()) {
                rewarded = true;
            }

            if (rewarded) {
                return true;
            }
        }
        return false;
    }

    // Decodes a string encoded pairwise over a character grid (digraph substitution)
    private static String decrypt(String encoded, int length, byte shift) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        char[] table = cipherTable;
        char size = gridSize;
        char[] output = new char[length];

        // an odd trailing character is only shifted
        if (length % 2 != 0) {
            length--;
            output[length] = (char) (input[length] - shift);
        }

        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = input[i];
                char second = input[i + 1];
                if (first == second) {
                    output[i] = (char) (first - shift);
                    output[i + 1] = (char) (second - shift);
                } else {
                    int firstRow = CipherGrid.row(first, size);
                    int firstColumn = CipherGrid.column(first, size);
                    int secondRow = CipherGrid.row(second, size);
                    int secondColumn = CipherGrid.column(second, size);
                    if (firstColumn == secondColumn) {
                        int firstShifted = CipherGrid.shift(firstRow, size);
                        int secondShifted = CipherGrid.shift(secondRow, size);
                        output[i] = table[CipherGrid.index(firstShifted, firstColumn, size)];
                        output[i + 1] = table[CipherGrid.index(secondShifted, secondColumn, size)];
                    } else if (firstRow == secondRow) {
                        int firstShifted = CipherGrid.shift(firstColumn, size);
                        int secondShifted = CipherGrid.shift(secondColumn, size);
                        output[i] = table[CipherGrid.index(firstRow, firstShifted, size)];
                        output[i + 1] = table[CipherGrid.index(secondRow, secondShifted, size)];
                    } else {
                        output[i] = table[CipherGrid.index(firstRow, secondColumn, size)];
                        output[i + 1] = table[CipherGrid.index(secondRow, firstColumn, size)];
                    }
                }
            }
        }
        return new String(output);
    }
}
