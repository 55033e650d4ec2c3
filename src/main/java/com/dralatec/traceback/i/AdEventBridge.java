/*
 * Connects hooks and listeners to the agent. sendEvent stamps a name into the event data and hands
 * it to the agent's sender, and the connector handler serializes work onto one thread. A table of
 * LocalEvent lists, keyed by name, carries local events from postEvent to whatever registered
 * under that name. register and unregister add and remove the activity listener created with the
 * bridge, so they should be paired on the same Application.
 */
package com.dralatec.traceback.i;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.dralatec.traceback.AdEvents;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.crypto.MainThreadPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event bridge between what hooked ad activities, views and windows report and the
 * connectors: a bus of local events by name, the connector thread, and the sending of events.
 * com.dralatec.traceback.crypto.AdEventBridge adds the hooks; one bridge object serves both
 * packages.
 */
public class AdEventBridge implements AdEvents {
    /**
     * Joins an event type and a listener name into the name of a local event.
     */
    public static final String SEPARATOR = ":";
    /**
     * Key under which buildActivityEventData stores the activity's class name.
     */
    static final String KEY_ACTIVITY = "activity";

    private final IAgent agent;
    /**
     * Guarded by its own monitor. The lists are changed only inside that monitor, and delivery
     * works on a copy.
     */
    private final Map<String, List<LocalEvent>> localEvents = new HashMap<>();
    /**
     * One instance per bridge, so unregister removes exactly the object that register added.
     */
    private final ActivityEventListener activityEventListener = new ActivityEventListener(this);

    protected AdEventBridge(IAgent agent) {
        this.agent = agent;
    }

    public IAgent getAgent() {
        return agent;
    }

    /**
     * Registers the listener that reports the app's activities resuming and pausing.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(activityEventListener);
    }

    /**
     * Unregisters what register registered.
     */
    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityEventListener);
    }

    public void sendEvent(String name, JSONObject data) {
        try {
            // The name is written into the caller's own object, which is then sent. A JSON failure
            // becomes an IllegalArgumentException.
            data.put(EVENT_KEY_EVENT_NAME, name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        agent.getAdEventSender().sendEvent(data);
    }

    public void postOnConnectorThread(Runnable runnable) {
        agent.getConnectorHandler().post(runnable);
    }

    /**
     * Runs at once when already on the connector thread, else posts.
     */
    public void runOnConnectorThread(Runnable runnable) {
        // Comparing loopers shows whether the caller is already on the connector thread. Running
        // inline there saves a trip through the queue; from any other thread the task is queued
        // behind work that is already posted.
        if (Looper.myLooper() == agent.getConnectorHandler().getLooper()) {
            runnable.run();
        } else {
            postOnConnectorThread(runnable);
        }
    }

    /// The local event bus

    protected void addLocalEvent(String name, LocalEvent event) {
        synchronized (localEvents) {
            // The first registration under a name creates its list. Names are never removed, and
            // an event registered twice runs twice for each delivery.
            List<LocalEvent> events = localEvents.get(name);
            if (events == null) {
                events = new ArrayList<>();
                localEvents.put(name, events);
            }
            events.add(event);
        }
    }

    /**
     * Delivers the local event named type + SEPARATOR + name to the events registered for it.
     */
    public void postEvent(String type, String name, JSONObject data, Object... params) {
        // For example, type "click" and name "banner" reach the events registered under
        // "click:banner".
        deliver(type + SEPARATOR + name, data, params);
    }

    protected void deliver(String eventName, JSONObject data, Object... params) {
        List<LocalEvent> events;
        synchronized (localEvents) {
            events = localEvents.get(eventName);
            // With no registrant the event is dropped silently.
            if (events == null) {
                return;
            }
            // The list is copied under the lock and run outside it, so a LocalEvent may register
            // more events while it runs without a deadlock or ConcurrentModificationException.
            // Events added that way get only later deliveries.
            events = new ArrayList<>(events);
        }
        for (LocalEvent event : events) {
            event.onEvent(data, params);
        }
    }

    static void dispatchWebAdEvent(AdEventBridge bridge, String type, String adKey, JSONObject data, View view, Object extra, Object context) {
        // The params arrive at receivers as view, extra and context, in that order, and are read
        // by position.
        bridge.postEvent(type, adKey, data, view, extra, context);
    }

    static void dispatchViewAdEvent(AdEventBridge bridge, String type, String adKey, JSONObject data, View view, Object context) {
        // Only view and context are passed here, two params rather than the three of
        // dispatchWebAdEvent.
        bridge.postEvent(type, adKey, data, view, context);
    }

    protected static JSONObject buildActivityEventData(AdEventBridge bridge, Activity activity) {
        JSONObject data = new JSONObject();
        try {
            // Only the activity's class name is recorded. A JSON failure becomes an
            // IllegalStateException.
            data.put(KEY_ACTIVITY, activity.getClass().getName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    /// Listeners that the hooks of the crypto bridge report to

    protected IViewAdListener createViewListener(String name) {
        return new ViewAdEventListener(this, name);
    }

    protected IWindowViewAdListener createWindowViewListener(String name) {
        return new WindowViewAdEventListener(this, name);
    }

    /**
     * The listener's calls reach it on the connector thread.
     */
    public void replaceOnMediaInfoListener(MediaPlayer player, MediaPlayer.OnInfoListener listener) {
        // The replacement is made on the main thread by MediaInfoListenerReplacer, whatever thread
        // this is called from.
        MainThreadPoster.runOnMainThread(new MediaInfoListenerReplacer(this, player, listener));
    }

    /// The owners of the dispatch tasks

    public class AdClickedDispatcher<T> {
    }

    public class AdClickedFromJsDispatcher<T> {
    }

    public class AdClosedDispatcher<T> {
    }

    public class AdDisplayedDispatcher<T> {
    }

    public class AdDisplayedExtraDispatcher<T> {
    }

    public class CustomEventDispatcher<T> {
    }

    public class ViewAttachedDispatcher<T> {
    }

    /**
     * ChromeClientEventTask takes an instance of this as its owner.
     */
    public class ChromeClientEventDispatcher<T> {
    }
}
