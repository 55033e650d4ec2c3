/*
 * callJsFunction hands it one script per call; the value arrives through the listener.
 */
package com.dralatec.traceback;

/**
 * A context in which JavaScript runs, made by IAgent.createJsContext.
 */
public interface JsContext {
    void evaluate(String script, OnValueReceivedListener listener);
}
