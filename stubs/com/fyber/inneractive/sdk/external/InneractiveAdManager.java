// Stand-in for the Fyber Marketplace (Inneractive) SDK class (not the real SDK): only the members this project calls.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
}
