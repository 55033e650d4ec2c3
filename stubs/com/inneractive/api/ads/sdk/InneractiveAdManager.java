// Stand-in for the Inneractive SDK class (not the real SDK): only the members this project calls.
package com.inneractive.api.ads.sdk;

public class InneractiveAdManager {
}
