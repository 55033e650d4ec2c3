/*
 * Runnable posted by LocalEventForwarder. When run, it calls the wrapped LocalEvent's onEvent with
 * the JSON object and the varargs array captured at posting time. The array itself is passed on,
 * so its elements are shared.
 */
package com.dralatec.traceback.crypto;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class LocalEventDispatch extends SafeRunnable {
    private LocalEventForwarder owner;
    private JSONObject object;
    private Object[] objects;

    LocalEventDispatch(LocalEventForwarder owner, JSONObject object, Object[] objects) {
        this.owner = owner;
        this.object = object;
        this.objects = objects;
    }

    @Override
    public final void safeRun() {
        this.owner.event.onEvent(this.object, this.objects);
    }
}
