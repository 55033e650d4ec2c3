/*
 * Tests the storing and sending side of events. Callbacks keeps events under a key in storage
 * shared across instances, attaches a server time on save and hands them back once on load.
 * TraceEntry equality decides duplicates in the queue. AdEventSender applies expanders and strips
 * the meta field before it tries to post.
 */
package com.dralatec.traceback.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralatec.traceback.ConnectorEventExpander;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdEventSenderTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void storeKeepsEventsWithTheirServerTimeUntilReplayed() throws Exception {
        Callbacks store = new Callbacks(application);
        store.add("a", new JSONObject().put("n", 1));
        store.add("b", new JSONObject().put("n", 2));
        // Saving attaches time 42 to "a"; saving the unknown key "missing" creates no entry, so
        // two events remain.
        store.save("a", 42L);
        store.save("missing", 7L);

        final Map<String, JSONObject> replayed = new HashMap<>();
        Callbacks.MapCallback callback = new Callbacks.MapCallback() {
            @Override
            public void onResult(Map<String, JSONObject> result) {
                replayed.putAll(result);
            }
        };
        // A fresh Callbacks instance sees what the first stored, so the store is shared through
        // the application, not held per instance.
        new Callbacks(application).load(callback);

        assertEquals(2, replayed.size());
        assertEquals(42L, replayed.get("a").getLong(JsonKeys.TIMESTAMP));
        // "b" was never saved, so it carries no timestamp.
        assertFalse(replayed.get("b").has(JsonKeys.TIMESTAMP));
        replayed.clear();
        // The first load used up the entries; a second load hands back nothing.
        store.load(callback);
        assertTrue(replayed.isEmpty());
    }

    @Test
    public void queuedEntriesWithTheSameIdAreOneEntry() {
        TraceEntry first = new TraceEntry(new JsonEnvelope(new JSONObject(), false, "id"));
        TraceEntry second = new TraceEntry(new JsonEnvelope(new JSONObject(), false, "id"));
        assertEquals(first, second);
        // Two entries built from equal envelopes with the same id compare equal and hash alike, so
        // a set keeps one.
        assertEquals(1, new HashSet<>(Arrays.asList(first, second)).size());
    }

    @Test
    public void expandersAndMetaShapeTheEventBeforeItIsPosted() throws Exception {
        AdEventSender sender = TestAgents.create(application).getAdEventSender();
        // Adds fields only for the "clicked" key; null means nothing is added.
        sender.addExpander(new ConnectorEventExpander() {
            @Override
            public JSONObject getDataToExpand(String key, JSONObject data) {
                return key.equals("clicked") ? new JSONObject(Map.of("added", data.optInt("n") + 1)) : null;
            }
        });
        JSONObject clicked = new JSONObject().put("n", 1).put(JsonKeys.META_FIELD, "m");
        JSONObject other = new JSONObject().put("n", 1);

        // HttpHelper.postJson decodes its request method from emptied data and throws.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> sender.expandAndSend("clicked", clicked));
        // Both sends fail at the post, but their effects on the data are checked below.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> sender.expandAndSend("other", other));

        // 1 + 1 = 2 was merged into the caller's own object.
        assertEquals(2, clicked.getInt("added"));
        // The meta field is removed before posting.
        assertFalse(clicked.has(JsonKeys.META_FIELD));
        // The expander returned null for "other", so nothing was added to it.
        assertFalse(other.has("added"));
    }
}
