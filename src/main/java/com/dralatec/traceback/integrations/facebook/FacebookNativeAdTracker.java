/*
 * Wraps the AdListener of native ads in NativeAdListenerWrapper, using reflection through the
 * agent. The constructor hands a WeakMapHookTask to runOnMainThread. That task swaps the static
 * ads map found by findAdsMapField for a WeakReferenceMap, whose puts schedule NativeAdLookupTask,
 * which then calls wrapAdListener. wrapAdListener writes through one static AdListener field
 * cached for all instances when it can find one, and otherwise searches the ad's fields with
 * wrapListener. Reflection failures are reported through sendErrorForIntegration and end in a
 * false or null result.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.WeakHashMap;

final class FacebookNativeAdTracker extends FacebookAdTracker
{
    /**
     * Shared by every instance and every ad, and stays null while no AdListener field has been
     * found, so each wrap retries the lookup until one succeeds.
     */
    private static Field listenerField;
    // key material for decode()
    private static int[] stringKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    
    FacebookNativeAdTracker(final FacebookIntegration connector) {
        super(connector);
        this.runOnMainThread(new WeakMapHookTask(this));
    }
    
    // static WeakHashMap field on NativeAd, or on the class of NativeAd's first object field
    final Field findAdsMapField() {
        Field adsMap = null;
        try {
            adsMap = this.getAgent().getFirstFieldOfType(NativeAd.class, WeakHashMap.class, Modifier.STATIC, 0);
            if (adsMap == null) {
                final Field nativeAdField = this.getAgent().getFirstFieldOfType(NativeAd.class, Object.class, false);
                if (nativeAdField != null) {
                    adsMap = this.getAgent().getFirstFieldOfType(nativeAdField.getType(), WeakHashMap.class, Modifier.STATIC, 0);
                }
            }
            return adsMap;
        }
        catch (Exception ex) {
            // A lookup that throws is reported and also becomes null, so WeakMapHookTask cannot
            // tell it apart from a class that declares no map.
            this.getAgent().sendErrorForIntegration(decode(new int[] { -2112696072, 1724757584, -997115037, -556274380, 753377247, -1314133346, -1174091378, 1798359956, 2139518393, 1808571216, 1382129029, 1815905190, 1696377960, -1415863590, -1302951230, 476346397 }, 32).intern(), decode(new int[] { 896995040, -163017548, 1691938350, -1203154567, 1396263028, 363893516, 501596092, -599386276, 1623013934, -2047659395, 250275955, -2123325281, 1496548379, -7995864 }, 25).intern(), decode(new int[] { -311330436, -394757738, -551445084, -428311811 }, 8).intern(), ex);
            return null;
        }
    }
    
    private Field cacheListenerField(final NativeAd nativeAd) {
        // The assignment sits inside the condition, so the lookup runs only while the cache is
        // empty and setAccessible runs once, on the call that fills it. The field found on the
        // first ad is then reused for every later ad.
        if (FacebookNativeAdTracker.listenerField == null && (FacebookNativeAdTracker.listenerField = this.getAgent().getFirstFieldOfType(nativeAd, AdListener.class)) != null) {
            FacebookNativeAdTracker.listenerField.setAccessible(true);
        }
        return FacebookNativeAdTracker.listenerField;
    }
    
    /**
     * Returns true both when it installs a wrapper and when the listener is already wrapped, and
     * false only when get or set throws.
     */
    final boolean wrapListenerField(final NativeAd nativeAd, final Field field) {
        try {
            final AdListener adListener = (AdListener)field.get(nativeAd);
            // Skipping an existing wrapper keeps repeated calls from nesting wrappers; a null
            // listener is not an instance, so it is replaced by a wrapper around null.
            if (!(adListener instanceof NativeAdListenerWrapper)) {
                field.set(nativeAd, new NativeAdListenerWrapper(adListener));
            }
        }
        catch (Exception ex) {
            this.getAgent().sendErrorForIntegration(decode(new int[] { -2112696072, 1724757584, -997115037, -556274380, 753377247, -1314133346, -1174091378, 1798359956, 2139518393, 1808571216, 1382129029, 1815905190, 1696377960, -1415863590, -1302951230, 476346397 }, 32).intern(), decode(new int[] { 896995040, -163017548, 742537579, -309452569, -695291727, -1641051527, 740085124, -1132204609, -1718846638, 396476084, -1679829583, -865395387, 1738738469, 1308174700, -951266863, -232328233, 1815587397, 869884904 }, 34).intern(), decode(new int[] { -311330436, -394757738, -551445084, -428311811 }, 8).intern(), ex);
            return false;
        }
        return true;
    }
    
    /**
     * Unlike wrapListenerField, returns true only when it installs a new wrapper; no matching
     * field, an existing wrapper or a thrown exception all give false.
     */
    final boolean wrapListener(final NativeAd nativeAd) {
        try {
            final ObjectField field = this.getAgent().getObjectField(nativeAd, new ObjectFieldChecker() {
                @Override
                public final boolean check(final ObjectField objectField) {
                    // Matches only a field declared as exactly AdListener; a field declared as a
                    // subtype or as Object is not accepted.
                    return objectField.getField().getType().equals(AdListener.class);
                }
            }, new FieldGetter() {
                @Override
                public final Field[] get(final Object o) {
                    return FacebookNativeAdTracker.this.getAgent().getFields(o, true);
                }
            }, this.getFieldNames(), 3);
            if (field != null) {
                field.getField().setAccessible(true);
                final AdListener adListener = (AdListener)field.getValue();
                if (!(adListener instanceof NativeAdListenerWrapper)) {
                    field.setValue(new NativeAdListenerWrapper(adListener));
                    return true;
                }
            }
        }
        catch (Exception ex) {
            this.getAgent().sendErrorForIntegration(decode(new int[] { -2112696072, 1724757584, -997115037, -556274380, 753377247, -1314133346, -1174091378, 1798359956, 2139518393, 1808571216, 1382129029, 1815905190, 1696377960, -1415863590, -1302951230, 476346397 }, 32).intern(), decode(new int[] { 896995040, -163017548, 742537579, -309452569, -695291727, -1641051527, 740085124, -1132204609, -716905392, 972400811, 1192783192, -1547459560, -717949122, 893333966, -120097411, -1734994157, 1897757829, -1036645785, -1811510479, 286055706, -74371992, 217441765 }, 43).intern(), decode(new int[] { -311330436, -394757738, -551445084, -428311811 }, 8).intern(), ex);
            return false;
        }
        return false;
    }
    
    // wraps the ad's listener through the cached field if found, else by searching the ad's object graph
    final boolean wrapAdListener(final NativeAd nativeAd) {
        // The fallback field search runs only while no field has been cached from this or an
        // earlier ad.
        final Field field = this.cacheListenerField(nativeAd);
        if (field == null) {
            return this.wrapListener(nativeAd);
        }
        return this.wrapListenerField(nativeAd, field);
    }
    
    /**
     * Each int holds two chars, high 16 bits first, so n ints give 2n chars, handled in blocks of
     * four by StringCipher.transform and cut to the first length chars. data needs an even count,
     * and length must not exceed 2n.
     */
    private static String decode(final int[] data, final int length) {
        final char[] block = new char[4];
        final char[] chars = new char[data.length << 1];
        // Each call works on its own copy of the key, so any change transform makes to it does not
        // reach the next call.
        final int[] key = stringKey.clone();
        for (int index = 0; index < data.length; index += 2) {
            block[0] = (char)(data[index] >> 16);
            block[1] = (char)data[index];
            block[2] = (char)(data[index + 1] >> 16);
            block[3] = (char)data[index + 1];
            StringCipher.transform(block, key, false);
            chars[index << 1] = block[0];
            chars[(index << 1) + 1] = block[1];
            chars[(index << 1) + 2] = block[2];
            chars[(index << 1) + 3] = block[3];
        }
        return new String(chars, 0, length);
    }
    
    /**
     * Nothing to register here; the hook is scheduled from the constructor instead.
     */
    @Override
    public final void register() {
    }
    
    /**
     * Nothing is undone: the replaced map and any wrapped listeners stay in place.
     */
    @Override
    public final void destroy() {
    }
    
    /**
     * Listeners are wrapped one ad at a time by wrapAdListener, not here.
     */
    @Override
    public final void setupListeners() {
    }
    
    /**
     * shouldTrackImpression gives true only for NativeAd instances, and false for any other Ad
     * type and for null.
     */
    final class NativeAdListenerWrapper extends FacebookAdTracker.AdListenerWrapper
    {
        NativeAdListenerWrapper(final AdListener adListener) {
            super(adListener);
        }
        
        @Override
        public final boolean shouldTrackImpression(final Ad ad) {
            return ad instanceof NativeAd;
        }
    }
}
