/*
 * Singleton per agent that turns the lifecycle of configured ad classes into IAdListener calls.
 * Activity configs map an exact class name to one listener, chained when repeated; a resume
 * reports a display and wraps the activity's WebView clients, and a destroy reports a close. View
 * configs map a class name to a list of view listeners plus a chained window listener. On
 * ViewTracker root attach and detach, instances are searched and reported to the view listeners
 * when the root is the resumed activity's decor view, and to the window listener otherwise. It
 * also evaluates connector JS in one lazily made context and runs listener replacements on the
 * main thread.
 */
package com.dralatec.traceback.crypto;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.WebChromeClientWrapper;
import com.dralatec.traceback.WebViewClientWrapper;
import com.dralatec.traceback.i.ActivityLifecycleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event bridge with its hooks: it hooks the ad activity and view classes that the connectors'
 * listener configs name, turns what they do into local events, runs the connectors' JS and
 * replaces listeners so that their calls reach the connector thread. One bridge serves an agent.
 */
public final class AdEventBridge extends com.dralatec.traceback.i.AdEventBridge implements ViewListener {
    /**
     * Keys of a listener config: the hooked class and the listener name that its events carry.
     */
    public static final String CONFIG_CLASS_NAME = "className";
    public static final String CONFIG_LISTENER_NAME = "listenerName";
    /**
     * The name passed to createJsContext when the bridge makes its JS context.
     */
    static final String JS_INTERFACE_NAME = "traceback";

    /**
     * Replaced whenever getInstance is asked for a different agent, so a restart with a new agent
     * gets fresh, empty hook maps.
     */
    private static AdEventBridge instance;

    /**
     * Keyed by the exact runtime class name, and guarded by synchronizing on the map itself.
     */
    private final Map<String, IActivityAdListener> activityHooks = new HashMap<>();
    /**
     * Its monitor also guards windowHooks, which changes only together with it.
     */
    private final Map<String, List<IViewAdListener>> viewHooks = new HashMap<>();
    private final Map<String, IWindowViewAdListener> windowHooks = new HashMap<>();
    /**
     * Made on the first callJsFunction and then reused; creation is guarded by this bridge's
     * monitor.
     */
    private JsContext jsContext;
    private final Application.ActivityLifecycleCallbacks hookCallbacks = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityStarted(Activity activity) {
            deliver(EVENT_ACTIVITY_STARTED, new JSONObject(), activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume and destroy share one path, and the flag picks display or close.
            onHookedActivity(activity, true);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            onHookedActivity(activity, false);
        }
    };

    private AdEventBridge(IAgent agent) {
        super(agent);
    }

    public static synchronized AdEventBridge getInstance(IAgent agent) {
        // The comparison is by identity, so an equal but different agent object also gets a new
        // bridge.
        if (instance == null || instance.getAgent() != agent) {
            instance = new AdEventBridge(agent);
        }
        return instance;
    }

    /**
     * Also registers the hooks of the activities, and raises EVENT_ACTIVITY_STARTED.
     */
    @Override
    public void register(Application application) {
        super.register(application);
        // Registered after the base class, and unregister mirrors it, so a stopped bridge stops
        // reporting hooked activities.
        application.registerActivityLifecycleCallbacks(hookCallbacks);
    }

    @Override
    public void unregister(Application application) {
        super.unregister(application);
        application.unregisterActivityLifecycleCallbacks(hookCallbacks);
    }

    /// Local events

    public void registerForEvent(String name, LocalEvent event) {
        addLocalEvent(name, new LocalEventForwarder(this, event));
    }

    public void registerForEventOnMainThread(String name, final LocalEvent event) {
        // The wrapper runs the handler through MainThreadPoster.runOnMainThread inside a
        // SafeRunnable, so a throwing handler is logged instead of escaping. params are passed on
        // as received.
        addLocalEvent(name, new LocalEvent() {
            @Override
            public void onEvent(final JSONObject data, final Object... params) {
                MainThreadPoster.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        event.onEvent(data, params);
                    }
                });
            }
        });
    }

    /// Hooks of activities

    public void setupActivityListener(JSONObject config) {
        String className = config.optString(CONFIG_CLASS_NAME);
        IActivityAdListener hook = new AdEventForwarder(this, config.optString(CONFIG_LISTENER_NAME));
        synchronized (activityHooks) {
            IActivityAdListener existing = activityHooks.get(className);
            // Example: configs for class X with listener names a, b and c give
            // Forwarding(Forwarding(a, b), c), so every earlier hook stays in the chain.
            activityHooks.put(className, existing == null ? hook : new ForwardingAdListener(this, existing, hook));
        }
    }

    /**
     * Removes every hook of the config's class.
     */
    public void removeActivityListener(JSONObject config) {
        synchronized (activityHooks) {
            activityHooks.remove(config.optString(CONFIG_CLASS_NAME));
        }
    }

    private void onHookedActivity(final Activity activity, boolean resumed) {
        final IActivityAdListener hook;
        synchronized (activityHooks) {
            // An exact name match, so a subclass of a configured activity class is not hooked.
            hook = activityHooks.get(activity.getClass().getName());
        }
        if (hook == null) {
            return;
        }
        // Built from the activity by the base class, and shared by the display and close paths.
        JSONObject data = buildActivityEventData(this, activity);
        if (!resumed) {
            // A destroyed activity is reported closed with no view, and nothing is unwrapped.
            hook.onAdClosed(data, null, activity);
            return;
        }
        // Fetched on every resume. The display is reported even when no WebView is found, with a
        // null view.
        final WebView webView = getAgent().getAdWebViewFromActivity(activity, 0, null);
        hook.onAdDisplayed(data, webView, activity);
        if (webView != null) {
            hookWebView(webView, Collections.singletonList(hook), activity);
            MainThreadPoster.postToMain(new SafeRunnable() {
                @Override
                public void safeRun() {
                    // Checked when the posted task runs, not when it is posted, so it sees
                    // whatever client the page has set by then.
                    if (!(webView.getWebChromeClient() instanceof WebChromeClientWrapper)) {
                        webView.setWebChromeClient(new WebChromeClientProxy(webView.getWebChromeClient(), chromeClientReporter(hook, activity)));
                    }
                }
            });
        }
    }

    /**
     * Wraps the WebView's client, unless it is a wrapper already, so that the URLs that its page
     * loads reach the hooks as clicks; the first wrapping raises onViewAttached.
     */
    private static void hookWebView(final WebView webView, final List<? extends IAdListener> hooks, final Object context) {
        MainThreadPoster.postToMain(new SafeRunnable() {
            @Override
            public void safeRun() {
                WebViewClient client = webView.getWebViewClient();
                // Returning here also skips onViewAttached, so hooks are told of a WebView only
                // when this call wraps its client.
                if (client instanceof WebViewClientWrapper) {
                    return;
                }
                // The proxy gets the previous client, possibly null, and the hook list with its
                // context.
                webView.setWebViewClient(new WebViewClientProxy(client, hooks, context));
                for (IAdListener hook : hooks) {
                    hook.onViewAttached(new JSONObject(), webView, context);
                }
            }
        });
    }

    private WebChromeClient chromeClientReporter(final IActivityAdListener hook, final Activity activity) {
        return new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                try {
                    JSONObject params = new JSONObject();
                    params.put(EVENT_KEY_WCC_METHOD_NAME, WCC_METHOD_ON_JS_PROMPT);
                    params.put(EVENT_KEY_WCC_MESSAGE, message);
                    // Only the method name and the prompt message go into the event; url and
                    // defaultValue are not reported.
                    hook.onWebChromeClientEvent(new JSONObject().put(EVENT_KEY_WCC_PARAMS, params), view, null, activity);
                } catch (JSONException e) {
                    // put fails only on a null key or a non-finite number, and neither is possible
                    // here, so the exception is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                // Returns false, as the default WebChromeClient does, so the reporter itself never
                // handles the prompt.
                return false;
            }
        };
    }

    /// Hooks of views: in the current activity they report to the view listeners, in other
    /// windows to the window view listeners.

    public void setupViewListeners(JSONObject config) {
        String className = config.optString(CONFIG_CLASS_NAME);
        String name = config.optString(CONFIG_LISTENER_NAME);
        boolean first;
        synchronized (viewHooks) {
            // Read before adding, so the bridge subscribes to ViewTracker only on the first view
            // config.
            first = viewHooks.isEmpty();
            List<IViewAdListener> hooks = viewHooks.get(className);
            if (hooks == null) {
                hooks = new ArrayList<>();
                viewHooks.put(className, hooks);
            }
            // Each config appends one listener even when its name repeats, so the same config set
            // up twice reports twice.
            hooks.add(createViewListener(name));
            IWindowViewAdListener hook = createWindowViewListener(name);
            IWindowViewAdListener existing = windowHooks.get(className);
            // Chained the same way as activity hooks: the forwarder wraps the existing listener
            // and the new one.
            windowHooks.put(className, existing == null ? hook : new WindowViewAdListenerForwarder(this, existing, hook));
        }
        if (first) {
            // Called outside the lock, so the map lock is not held while calling into ViewTracker.
            ViewTracker.getInstance().addListener(this);
        }
    }

    /**
     * Removes every hook of the config's class.
     */
    public void removeViewListeners(JSONObject config) {
        boolean none;
        synchronized (viewHooks) {
            viewHooks.remove(config.optString(CONFIG_CLASS_NAME));
            windowHooks.remove(config.optString(CONFIG_CLASS_NAME));
            // Unsubscribes once the last view class is removed; a later setup subscribes again.
            none = viewHooks.isEmpty();
        }
        if (none) {
            ViewTracker.getInstance().removeListener(this);
        }
    }

    @Override
    public void onViewAttached(View rootView) {
        onHookedViews(rootView, true);
    }

    @Override
    public void onViewDetached(View rootView) {
        onHookedViews(rootView, false);
    }

    private void onHookedViews(View rootView, boolean attached) {
        Map<String, List<IViewAdListener>> hooks;
        synchronized (viewHooks) {
            // A shallow copy: the lists inside are still shared, which is why each one is copied
            // again under the lock before use.
            hooks = new HashMap<>(viewHooks);
        }
        Activity activity = ActivityTracker.getInstance().getActivity();
        // The activity path applies only when this root is the resumed activity's decor view.
        // Roots of any other window use the window listeners.
        if (activity != null && activity.getWindow().peekDecorView() != rootView) {
            activity = null;
        }
        for (Map.Entry<String, List<IViewAdListener>> entry : hooks.entrySet()) {
            Class viewClass;
            try {
                // Passing initialize false loads the class without running its static
                // initializers. Class names absent from this class loader are skipped.
                viewClass = Class.forName(entry.getKey(), false, AdEventBridge.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            List<View> views = new ArrayList<>();
            // The root itself is checked here, and ViewFinder then appends further matches found
            // under it.
            if (viewClass.isInstance(rootView)) {
                views.add(rootView);
            }
            ViewFinder.findViewsInView(rootView, viewClass, true, true, null, views);
            for (View view : views) {
                // The WebView the agent finds under the matched view is what gets reported and
                // wrapped, when there is one.
                WebView webView = getAgent().getView(view, WebView.class, true);
                if (activity != null) {
                    List<IViewAdListener> viewListeners;
                    synchronized (viewHooks) {
                        viewListeners = new ArrayList<>(entry.getValue());
                    }
                    for (IViewAdListener hook : viewListeners) {
                        // Falls back to the matched view itself when it holds no WebView.
                        reportView(hook, webView != null ? webView : view, activity, attached);
                    }
                    if (attached && webView != null) {
                        // Only attachment wraps; a detach reports a close but leaves the client
                        // wrapper on the WebView.
                        hookWebView(webView, viewListeners, activity);
                    }
                } else {
                    IWindowViewAdListener hook;
                    synchronized (viewHooks) {
                        hook = windowHooks.get(entry.getKey());
                    }
                    // The window listener always gets the WebView, null when there is none, with
                    // the root view as context.
                    reportView(hook, webView, rootView, attached);
                    if (attached && webView != null) {
                        hookWebView(webView, Collections.singletonList(hook), rootView);
                    }
                }
            }
        }
    }

    private static void reportView(com.dralatec.traceback.IAdListener hook, View view, Object context, boolean attached) {
        if (attached) {
            // Each call gets a fresh empty JSON object, so no two reports share data.
            hook.onAdDisplayed(new JSONObject(), view, context);
        } else {
            hook.onAdClosed(new JSONObject(), view, context);
        }
    }

    /// JS

    /**
     * Runs function(args) after js in the agent's JS context; the result or error reaches callback
     * on the connector thread.
     */
    public void callJsFunction(String js, JsCallback callback, String function, String... args) {
        // Both outcomes go through the forwarder, whatever thread evaluate reports on.
        final JsCallbackForwarder forwarder = new JsCallbackForwarder(this, callback);
        StringBuilder script = new StringBuilder();
        if (js != null) {
            script.append(js).append('\n');
        }
        script.append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            // Example: js u, function f and args a and b"c give u, a newline, then f("a","b\"c");
            // with no args the call is f();. JSONObject.quote escapes each arg so it stays one
            // string literal.
            script.append(i > 0 ? "," : "").append(JSONObject.quote(args[i]));
        }
        script.append(");");
        synchronized (this) {
            // Only creation is locked; evaluate itself runs outside the lock.
            if (jsContext == null) {
                jsContext = getAgent().createJsContext(JS_INTERFACE_NAME);
            }
        }
        try {
            jsContext.evaluate(script.toString(), new OnValueReceivedListener() {
                @Override
                public void onValueReceived(String value) {
                    forwarder.onResult(value);
                }
            });
        } catch (RuntimeException e) {
            // A runtime exception from evaluate becomes onError with its message, or the text null
            // when there is none. Values reported through the listener always go to onResult.
            forwarder.onError(String.valueOf(e.getMessage()));
        }
    }

    /// Listener replacement: each listener's calls reach it on the connector thread.

    public void replaceOnClickListener(View view, View.OnClickListener listener) {
        // Each replacement runs as a task built with this bridge and passed to
        // MainThreadPoster.runOnMainThread, so the swap happens on the main thread.
        MainThreadPoster.runOnMainThread(new ClickListenerReplaceTask(this, view, listener));
    }

    public void replaceOnTouchListener(View view, View.OnTouchListener listener) {
        MainThreadPoster.runOnMainThread(new TouchListenerReplaceTask(this, view, listener));
    }

    public void replaceOnMediaCompletionListener(MediaPlayer player, MediaPlayer.OnCompletionListener listener) {
        MainThreadPoster.runOnMainThread(new MediaCompletionReplaceTask(this, player, listener));
    }

    public void replaceOnMediaCompletionListener(View videoView, MediaPlayer.OnCompletionListener listener) {
        MainThreadPoster.runOnMainThread(new ViewCompletionReplaceTask(this, videoView, listener));
    }

    public void replaceOnMediaPreparedListener(MediaPlayer player, MediaPlayer.OnPreparedListener listener) {
        MainThreadPoster.runOnMainThread(new MediaPreparedReplaceTask(this, player, listener));
    }

    public void replaceOnMediaPreparedListener(View videoView, MediaPlayer.OnPreparedListener listener) {
        MainThreadPoster.runOnMainThread(new ViewPreparedReplaceTask(this, videoView, listener));
    }
}
