/*
 * Wraps a LocalEvent so that its onEvent runs by way of a LocalEventDispatch posted to the agent's
 * connector handler rather than on the calling thread.
 */
package com.dralatec.traceback.crypto;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class LocalEventForwarder extends LocalEvent {
    private AdEventBridge bridge;
    final LocalEvent event;

    LocalEventForwarder(AdEventBridge bridge, LocalEvent event) {
        this.bridge = bridge;
        this.event = event;
    }

    @Override
    public final void onEvent(JSONObject object, Object... objects) {
        // The broadcast receiver is copied before queuing, so the wrapped event already has it
        // when onEvent later runs.
        this.event.setBroadcastReceiver(this.getBroadcastReceiver());
        this.bridge.getAgent().getConnectorHandler().post(new LocalEventDispatch(this, object, objects));
    }
}
