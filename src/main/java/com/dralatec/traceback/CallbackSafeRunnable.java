package com.dralatec.traceback;

/**
 * Work that an ad SDK's callback (a delegate or listener method, a broadcast) triggers; it is
 * handed to ConnectorAdListener.onCallbackReceived.
 */
public abstract class CallbackSafeRunnable extends SafeRunnable {
}
