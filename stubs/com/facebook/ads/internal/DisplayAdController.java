// Stand-in for the Facebook Audience Network SDK class (not the real SDK): only the members this project calls.
package com.facebook.ads.internal;

public class DisplayAdController {

    private final String placementId;

    public DisplayAdController(String placementId) {
        this.placementId = placementId;
    }
}
