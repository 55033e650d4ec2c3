// Stand-in for the MoPub SDK class (not the real SDK): only the members this project calls.
package com.mopub.common;

public class MoPub {

    public static final String SDK_VERSION = "5.0.0";
}
