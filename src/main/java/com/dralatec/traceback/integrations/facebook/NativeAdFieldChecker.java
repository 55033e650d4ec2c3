/*
 * Accepts an object field only when its declared type is exactly NativeAd, so the field search in
 * NativeAdLookupTask stops at the ad a map value holds.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAd;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class NativeAdFieldChecker implements ObjectFieldChecker
{
    private FacebookNativeAdTracker outer;
    
    NativeAdFieldChecker(final FacebookNativeAdTracker outer) {
        this.outer = outer;
    }
    
    @Override
    public final boolean check(final ObjectField objectField) {
        return objectField.getField().getType().equals(NativeAd.class);
    }
}
