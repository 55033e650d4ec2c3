// Stand-in for the MoPub SDK class (not the real SDK): only the members this project calls.
package com.mopub.common;

import com.mopub.network.AdResponse;

public class AdReport {

    private final AdResponse adResponse;

    public AdReport(AdResponse adResponse) {
        this.adResponse = adResponse;
    }
}
