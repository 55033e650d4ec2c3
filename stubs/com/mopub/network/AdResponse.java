// Stand-in for the MoPub SDK class (not the real SDK): only the members this project calls.
package com.mopub.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdResponse {

    private final String adType;
    private final String networkType;
    private final String dspCreativeId;
    private final String impressionTrackingUrl;
    private final List<String> impressionTrackingUrls;
    private final String stringBody;

    /**
     * This stub has a public constructor, whereas MoPub creates AdResponse only through
     * AdResponse.Builder. Passing a null URL collection makes the ArrayList copy throw.
     */
    public AdResponse(String adType, String networkType, String dspCreativeId, String impressionTrackingUrl,
            Collection<String> impressionTrackingUrls, String stringBody) {
        this.adType = adType;
        this.networkType = networkType;
        this.dspCreativeId = dspCreativeId;
        this.impressionTrackingUrl = impressionTrackingUrl;
        this.impressionTrackingUrls = new ArrayList<>(impressionTrackingUrls);
        this.stringBody = stringBody;
    }

    public String getAdType() {
        return adType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getDspCreativeId() {
        return dspCreativeId;
    }

    public String getImpressionTrackingUrl() {
        return impressionTrackingUrl;
    }

    public Collection<String> getImpressionTrackingUrls() {
        return impressionTrackingUrls;
    }

    public String getStringBody() {
        return stringBody;
    }
}
