/*
 * Handles one NativeAd stored in a HookedViewMap by posting an AdPostRunnable with the ad's
 * BaseNativeAd to the main thread through the owning integration.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.dralatec.traceback.CallbackSafeRunnable;

final class PutCallbackRunnable extends CallbackSafeRunnable {

    private HookedViewMap outer;
    private NativeAd nativeAd;

    PutCallbackRunnable(HookedViewMap pOuter, NativeAd pNativeAd) {
        this.outer = pOuter;
        this.nativeAd = pNativeAd;
    }

    @Override
    public final void safeRun() {
        // A put with a null value reaches here too and is ignored.
        if (nativeAd != null) {
            AbstractMoPubIntegration integration = outer.runnable.integration;
            BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
            integration.postOnMainThread(new AdPostRunnable(integration, baseNativeAd));
        }
    }
}
