/*
 * Repeats wrapAdListener for one ad when run. A listener replaced in the meantime is wrapped
 * again, and one that is already wrapped is left as it is.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAd;
import com.dralatec.traceback.SafeRunnable;

final class NativeAdCheckTask extends SafeRunnable
{
    private FacebookNativeAdTracker outer;
    private NativeAd ad;
    
    NativeAdCheckTask(final FacebookNativeAdTracker outer, final NativeAd ad) {
        super();
        this.outer = outer;
        this.ad = ad;
    }
    
    @Override
    public void safeRun() {
        this.outer.wrapAdListener(this.ad);
    }
}
