/*
 * Moves every event onto the handler's thread. There, dispatch has TimeSync adjust the event's
 * timestamps, then either passes it to expandAndSend or, while the receiver reports no connection,
 * stores it in Callbacks. onConnected reads the store back through SenderMapCallback. The
 * NetworkReceiver is built by a task the constructor posts, so it exists only once the handler has
 * run that task.
 */
package com.dralatec.traceback.crypto;

import android.content.Context;
import android.os.Handler;

import com.dralatec.traceback.SafeRunnable;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Sends events on the connector thread: their timestamps are adjusted, the expanders run and the
 * options post them. While the network is down they wait in the store, and are sent again when it
 * comes back.
 */
public final class AdEventSender extends EventDispatcher implements NetworkListener {
    static final int SCHEMA_VERSION = 1;

    private final Handler handler;
    private final Callbacks pending;
    private final TimeSync timeSync;
    /**
     * Volatile because the posted setup task writes it while dispatch may read it on another
     * thread; null until then, which dispatch treats as connected.
     */
    private volatile NetworkReceiver networkReceiver;

    public AdEventSender(final Context context, Handler handler, ConnectorOptions options, ConnectorSettings settings) {
        super(options, settings);
        this.handler = handler;
        this.pending = new Callbacks(context);
        this.timeSync = new TimeSync(context, SCHEMA_VERSION);
        handler.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                NetworkReceiver receiver = new NetworkReceiver(context);
                receiver.addListener(AdEventSender.this);
                networkReceiver = receiver;
            }
        });
    }

    public void sendEvent(JSONObject event) {
        handler.post(new SenderTask(this, event));
    }

    public void sendBase(JSONObject payload) {
        sendEvent(payload);
    }

    public void sendAdPayload(JSONObject payload) {
        sendEvent(payload);
    }

    public void sendAdOnly(JSONObject payload) {
        sendEvent(payload);
    }

    final void dispatch(String key, JSONObject event) {
        timeSync.adjustTimestamps(event);
        NetworkReceiver receiver = networkReceiver;
        if (receiver != null && !receiver.isConnected()) {
            // A new random id per stored event keeps later events from overwriting earlier ones in
            // the store.
            pending.add(UUID.randomUUID().toString(), event);
            return;
        }
        expandAndSend(key, event);
    }

    @Override
    public void onConnected() {
        // load empties the store before handing the events over, so each stored event is handed
        // back once.
        pending.load(new SenderMapCallback(this));
    }
}
