// Stand-in for the HyprMX SDK class (not the real SDK): only the members this project calls.
package com.hyprmx.android.sdk.utility;

public class HyprMXProperties {
}
