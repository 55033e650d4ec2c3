/*
 * A single callback without arguments, so implementations learn only that a connection exists.
 */
package com.dralatec.traceback.crypto;

/**
 * Told by NetworkReceiver when the device gets a network connection.
 */
public interface NetworkListener {
    void onConnected();
}
