package com.dralatec.traceback.crypto;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds ad event payloads and dispatches them via {@link AdEventSender}.
 */
public final class AdEventReporter {
    private final AdEventSender reporter;
    private static int slotIndex = 0, slotSeed = 1;
    private static char[] charTable = {};

    /**
     * Creates a reporter that dispatches through {@code reporter}.
     *
     * @param reporter delegate sender that handles transport
     */
    public AdEventReporter(AdEventSender reporter) {
        this.reporter = reporter;
    }

    /**
     * Sends both base and ad payloads for the given ad event.
     *
     * @param adProvider ad provider instance
     * @param type ad type
     * @param slot slot identifier
     */
    public final void logAd(Object adProvider, Advertising.AdType type, String slot) {
        int i = slotSeed + 23;
        slotIndex = i % 128;
        if (i % 2 == 0) {
        }
        reporter.sendBase(buildBasePayload(adProvider, type));
        reporter.sendAdPayload(buildAdPayload(adProvider, type, slot));
        slotSeed = (slotIndex + 73) % 128;
    }

    /**
     * Sends the ad payload for the given ad event through {@code sendEvent}.
     *
     * @param adProvider ad provider instance
     * @param type ad type
     * @param slot slot identifier
     */
    public final void sendAdEvent(Object adProvider, Advertising.AdType type, String slot) {
        int i = slotSeed + 85;
        slotIndex = i % 128;
        if (i % 2 == 0) {
            reporter.sendEvent(buildAdPayload(adProvider, type, slot));
        } else {
            reporter.sendEvent(buildAdPayload(adProvider, type, slot));
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i2 = slotIndex + 29;
        slotSeed = i2 % 128;
        if (i2 % 2 == 0) {
        }
    }

    /**
     * Sends an ad-only payload for the given ad event.
     *
     * @param adProvider ad provider instance
     * @param type ad type
     * @param slot slot identifier
     */
    public final void sendAdOnly(Object adProvider, Advertising.AdType type, String slot) {
        int i = slotSeed + 73;
        slotIndex = i % 128;
        if (i % 2 == 0) {
        }
        reporter.sendAdOnly(buildAdPayload(adProvider, type, slot));
        slotSeed = (slotIndex + 51) % 128;
    }

    /**
     * Builds the base payload for an ad event.
     *
     * @param adProvider ad provider instance
     * @param type ad type
     * @return populated JSON object
     */
    private static JSONObject buildBasePayload(Object adProvider, Advertising.AdType type) {
        Integer adType = null;
        JSONObject object = new JSONObject();
        try {
            object.put(PayloadKeys.ID, Integer.toHexString(adProvider.hashCode()));
            String typeKey = PayloadKeys.TYPE;
            if (type != null) {
                int i = slotSeed + 23;
                slotIndex = i % 128;
                adType = type.getValue();
                if (i % 2 != 0) {
                    ((AdEventReporter) null).superHashCode();
                }
                int i2 = slotIndex + 59;
                slotSeed = i2 % 128;
            }
            // a null type leaves the type entry out
            object.put(typeKey, adType);
            object.put(PayloadKeys.SOURCE, decodeText(new int[]{}, "", true).intern());
        } catch (JSONException e) {
            LogUtils.LogError(decodeText(new int[]{}, "", false).intern(), decodeText(new int[]{}, "", true).intern(), e);
            return object;
        }
        return object;
    }

    /**
     * Builds the ad-specific payload (base fields + ad details).
     *
     * @param adProvider ad provider instance
     * @param type ad type
     * @param slot slot identifier
     * @return populated JSON object
     */
    private static JSONObject buildAdPayload(Object adProvider, Advertising.AdType type, String slot) {
        int i = slotIndex + 111;
        slotSeed = i % 128;
        if (i % 2 == 0) {
        }
        JSONObject payload = buildBasePayload(adProvider, type);
        try {
            payload.put(PayloadKeys.SLOT, slot);
            payload.put(PayloadKeys.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
        } catch (JSONException e) {
            LogUtils.LogError(decodeText(new int[]{}, "", false).intern(), decodeText(new int[]{}, "", false).intern(), e);
            return payload;
        }
        int i2 = slotIndex + 101;
        slotSeed = i2 % 128;
        return payload;
    }

    private static String decodeText(int[] indexes, String key, boolean flag) {
        try {
            int b;
            byte[] b2 = null;
            if (key != null) {
                slotIndex = (slotSeed + 123) % 128;
                b2 = key.getBytes("");
            }
            char[] chars = new char[indexes[1]];
            System.arraycopy(charTable, indexes[0], chars, 0, indexes[1]);
            char[] chars2 = chars;
            if ((b2 != null ? 'N' : 'Z') != 'Z') {
                char[] chars3 = new char[indexes[1]];
                char num = 0;
                int i2 = 0;
                while (i2 < indexes[1]) {
                    if (b2[i2] == 1) {
                        b = ((chars2[i2] << 1) + 1) - num;
                    } else {
                        b = (chars2[i2] << 1) - num;
                    }
                    chars3[i2] = (char) b;
                    num = chars3[i2];
                    i2++;
                }
                chars2 = chars3;
            }
            // rotate left by indexes[3]
            if (indexes[3] > 0) {
                char[] chars4 = new char[indexes[1]];
                System.arraycopy(chars2, 0, chars4, 0, indexes[1]);
                System.arraycopy(chars4, 0, chars2, indexes[1] - indexes[3], indexes[3]);
                System.arraycopy(chars4, indexes[3], chars2, 0, indexes[1] - indexes[3]);
            }
            // reverse the characters
            if (flag) {
                slotIndex = (slotSeed + 15) % 128;
                char[] chars5 = new char[indexes[1]];
                int j = 0;
                while (j < indexes[1]) {
                    slotSeed = (slotIndex + 83) % 128;
                    chars5[j] = chars2[(indexes[1] - j) - 1];
                    j++;
                    slotSeed = (slotIndex + 21) % 128;
                }
                chars2 = chars5;
            }
            // subtract indexes[2] from every character
            if (indexes[2] > 0) {
                int i5 = 0;
                while (true) {
                    if (i5 >= indexes[1]) {
                        break;
                    }
                    int i6 = i5;
                    chars2[i6] = (char) (chars2[i5] - indexes[2]);
                    i5++;
                }
            }
            return new String(chars2);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows {@code thrown} without wrapping it, checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
