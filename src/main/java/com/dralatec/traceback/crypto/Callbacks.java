/*
 * Persists waiting events as JSON text in a private SharedPreferences file keyed by id: add writes
 * one, save rewrites one with a new timestamp, and load reads all of them, clears the file and
 * passes them on. All three take the instance lock, so on one instance no add or save falls
 * between load's read and its clear.
 */
package com.dralatec.traceback.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store of events that wait to be sent, kept in the app's shared preferences by id, and
 * handed back through a MapCallback.
 */
final class Callbacks {
    static final String PREFERENCES_NAME = "com.dralatec.traceback.pending";

    interface MapCallback {
        void onResult(Map<String, JSONObject> result);
    }

    private final SharedPreferences preferences;

    Callbacks(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    synchronized void add(String id, JSONObject event) {
        // apply writes to disk later but updates the in-memory preferences at once, so a following
        // read already sees the event.
        preferences.edit().putString(id, event.toString()).apply();
    }

    /**
     * Gives the stored event with this id the server's timestamp.
     */
    synchronized void save(String id, long timestamp) {
        String stored = preferences.getString(id, null);
        if (stored == null) {
            return;
        }
        try {
            add(id, new JSONObject(stored).put(JsonKeys.TIMESTAMP, timestamp));
        } catch (JSONException e) {
            // Stored text that is not valid JSON is removed instead of rewritten.
            preferences.edit().remove(id).apply();
        }
    }

    /**
     * Hands the stored events to callback and forgets them.
     */
    void load(MapCallback callback) {
        Map<String, JSONObject> events = new HashMap<>();
        synchronized (this) {
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                try {
                    events.put(entry.getKey(), new JSONObject(String.valueOf(entry.getValue())));
                } catch (JSONException e) {
                    // a malformed entry is dropped with the others
                }
            }
            preferences.edit().clear().apply();
        }
        // The callback runs outside the lock, so other threads can add or save while it works.
        callback.onResult(events);
    }
}
