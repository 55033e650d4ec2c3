// Stand-in for a MoPub SDK class (not the real SDK): the static map of native ad views that the project hooks.
package com.mopub.nativeads;

import android.view.View;

import java.util.WeakHashMap;

final class NativeAdViewHelper {

    // The native ad bound to each view. Not final: the project replaces this map by reflection.
    private static WeakHashMap<View, NativeAd> adsByView = new WeakHashMap<>();

    private NativeAdViewHelper() {
    }

    static void bind(View view, NativeAd nativeAd) {
        adsByView.put(view, nativeAd);
    }
}
