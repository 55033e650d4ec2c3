/*
 * Inverts Settings.isDebug; since that flag is fixed at false, isActive always returns true.
 */
package com.dralatec.traceback.crypto;

/**
 * Whether the agent runs as a production ("prode") build: it does unless Settings says debug.
 */
final class Prode {
    private Prode() {
    }

    static boolean isActive() {
        return !Settings.getInstance().isDebug();
    }
}
