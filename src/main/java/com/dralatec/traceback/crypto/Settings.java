/*
 * A lazily created singleton whose only setting, debug, is a final false. So isDebug always
 * returns false, and Prode.isActive always reports true.
 */
package com.dralatec.traceback.crypto;

/**
 * Agent-wide settings. Debug logging is off.
 */
final class Settings {
    private static Settings instance;

    private final boolean debug = false;

    private Settings() {
    }

    static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    boolean isDebug() {
        return debug;
    }
}
