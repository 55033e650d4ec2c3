// Stand-in for the MoPub SDK class (not the real SDK): only the members this project calls.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    private final BaseNativeAd baseNativeAd;

    public NativeAd(BaseNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    /** Binds this ad to the view that shows it. */
    public void prepare(View view) {
        NativeAdViewHelper.bind(view, this);
    }
}
