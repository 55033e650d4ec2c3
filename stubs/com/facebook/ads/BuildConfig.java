// Stand-in for the Facebook Audience Network SDK class (not the real SDK): only the members this project calls.
package com.facebook.ads;

public final class BuildConfig {

    public static final String VERSION_NAME = "5.0.0";

    private BuildConfig() {
    }
}
