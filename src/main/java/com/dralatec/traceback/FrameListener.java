/*
 * Callback added through IAgent.setupFrameListener and removed with removeFrameListener.
 */
package com.dralatec.traceback;

/**
 * Told on the main thread each time the app's windows lay out or draw.
 */
public interface FrameListener {
    void onFrameChanged();
}
