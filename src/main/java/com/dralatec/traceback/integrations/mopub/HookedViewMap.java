/*
 * Stands in for a static view-to-ad WeakHashMap swapped in by NativeAdHookRunnable: every put,
 * including those made by the constructor's putAll, hands the NativeAd to the integration as a
 * PutCallbackRunnable before storing it normally.
 */
package com.dralatec.traceback.integrations.mopub;

import android.view.View;

import com.mopub.nativeads.NativeAd;

import java.util.Map;
import java.util.WeakHashMap;

final class HookedViewMap extends WeakHashMap {

    final NativeAdHookRunnable runnable;

    HookedViewMap(NativeAdHookRunnable pRunnable, Map pMap) {
        super();

        this.runnable = pRunnable;
        // Copy the existing entries only once runnable is set, since put() uses it
        putAll(pMap);
    }

    @Override
    public final Object put(Object key, Object value) {
        View view = (View) key;
        final NativeAd nativeAd = (NativeAd) value;

        runnable.integration.onCallbackReceived(new PutCallbackRunnable(this, nativeAd));
        return super.put(view, nativeAd);
    }
}
