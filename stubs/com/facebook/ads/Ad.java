// Stand-in for the Facebook Audience Network SDK interface (not the real SDK): only the members this project calls.
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
