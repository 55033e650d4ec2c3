// Stand-in for the Heyzap SDK class (not the real SDK): only the members this project calls.
package com.heyzap.sdk.ads;

public class HeyzapAds {
}
