// Stand-in for the Facebook Audience Network SDK class (not the real SDK): only the members this project calls.
package com.facebook.ads;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class NativeAd implements Ad {

    // Every view registered for interaction, mapped to the ad shown in it. Not final: the
    // project replaces this map by reflection.
    private static WeakHashMap<View, WeakReference<NativeAd>> adsByView = new WeakHashMap<>();

    private final String placementId;
    private AdListener adListener;

    public NativeAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This stub only records the view. The SDK's registerViewForInteraction also sets up click and
     * impression tracking on it.
     */
    public void registerViewForInteraction(View view) {
        adsByView.put(view, new WeakReference<>(this));
    }
}
