// Stand-in for the Fyber SDK class (not the real SDK): only the members this project calls.
package com.fyber;

public final class Fyber {

    public static final String RELEASE_VERSION_STRING = "1.0.0";

    private static final Settings settings = new Settings();

    private Fyber() {
    }

    /** Starts the SDK for the given app; the app id is kept in the settings. */
    public static Fyber with(String appId) {
        settings.appId = appId;
        return new Fyber();
    }

    public static Settings getSettings() {
        return settings;
    }

    /** The SDK's settings: the id of the app it was started with. */
    public static final class Settings {

        private String appId;

        private Settings() {
        }
    }
}
