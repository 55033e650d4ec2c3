/*
 * Exercises AdEventBridge, obtained through getInstance, which routes named events to LocalEvent
 * listeners and hooks activities and views whose class names are configured. Events are posted to
 * the agent's connector handler, here the main looper, so each test drains it with idle before
 * checking what the recorders collected. A listener's key is an event name, SEPARATOR, then the
 * listener name given with the class in setupActivityListener or setupViewListeners. The bridge,
 * or ActivityTracker, must be registered on the Application before an activity starts, or its
 * lifecycle goes unseen.
 */
package com.dralatec.traceback.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dralatec.traceback.AdEvents;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.WebViewClientWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdEventBridgeTest {
    /**
     * Its content is an AdFrame, so a WebView sits one level under the content view for the
     * activity hooks to find.
     */
    public static class AdActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new AdFrame(this));
        }
    }

    /**
     * Holds one WebView as child 0; the view-hook test matches the frame by class name and reads
     * that child back.
     */
    public static class AdFrame extends FrameLayout {
        public AdFrame(Context context) {
            super(context);
            addView(new WebView(context));
        }
    }

    /**
     * received, params and datas grow together in delivery order, so index i in each of them
     * describes the same event.
     */
    private final List<String> received = new ArrayList<>();
    private final List<Object[]> params = new ArrayList<>();
    private final List<JSONObject> datas = new ArrayList<>();
    private Application application;
    private TraceAgent agent;
    private AdEventBridge bridge;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        agent = TestAgents.create(application);
        // Built with the TestAgents agent, so posted events run on the main looper.
        bridge = AdEventBridge.getInstance(agent);
    }

    /**
     * Fails the test if delivery happens off the main looper, which is the connector thread in
     * these tests.
     */
    private LocalEvent recorder(final String tag) {
        return new LocalEvent() {
            @Override
            public void onEvent(JSONObject data, Object... args) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                received.add(tag);
                params.add(args);
                datas.add(data);
            }
        };
    }

    /**
     * Runs the tasks queued on the main looper; postEvent only queues, so without this nothing
     * would reach a listener.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void localEventsReachTheirNameOnTheConnectorThread() {
        View view = new View(application);
        // Two listeners under different names; only the one whose name matches the posted event
        // may fire.
        bridge.registerForEvent(AdEvents.EVENT_CUSTOM + AdEventBridge.SEPARATOR + "a", recorder("a"));
        bridge.registerForEvent(AdEvents.EVENT_CUSTOM + AdEventBridge.SEPARATOR + "b", recorder("b"));

        // The type and the name "a" are joined with SEPARATOR to pick listener "a"; the view and
        // "extra" arrive as args in that order.
        bridge.postEvent(AdEvents.EVENT_CUSTOM, "a", new JSONObject(), view, "extra");
        // Nothing is delivered during postEvent itself.
        assertTrue(received.isEmpty());
        idle();

        // Listener "b" stayed silent.
        assertEquals(List.of("a"), received);
        assertSame(view, params.get(0)[0]);
        assertEquals("extra", params.get(0)[1]);
    }

    @Test
    public void hookedActivityReportsDisplayAndCloseToEveryListenerOfItsClass() throws Exception {
        DralatecConnector connector = new TestConnector(application, agent);
        ConnectorAdListener first = new TestListener(connector);
        ConnectorAdListener second = new TestListener(connector);
        // Registers the bridge on the Application so activity lifecycle callbacks reach it.
        bridge.register(application);
        // Configs "one" and "two" name the same activity class and are set up on different
        // listeners, but all event registrations go through first, so delivery follows the
        // listener name, not the object that set up the config.
        for (String name : new String[] {"one", "two"}) {
            JSONObject config = new JSONObject().put(AdEventBridge.CONFIG_CLASS_NAME, AdActivity.class.getName())
                    .put(AdEventBridge.CONFIG_LISTENER_NAME, name);
            (name.equals("one") ? first : second).setupActivityListener(config);
            first.registerForEvent(AdEvents.EVENT_INTG_AD_DISPLAYED + AdEventBridge.SEPARATOR + name, recorder("shown " + name));
            first.registerForEvent(AdEvents.EVENT_INTG_AD_CLOSED + AdEventBridge.SEPARATOR + name, recorder("closed " + name));
        }
        // This listener is keyed by the plain event name, with no SEPARATOR suffix.
        first.registerForEventOnMainThread(AdEvents.EVENT_ACTIVITY_STARTED, recorder("started"));

        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        idle();
        // The start event comes first, then one display event per configured listener name, in
        // setup order.
        assertEquals(List.of("started", "shown one", "shown two"), received);
        // For a display event the args are the WebView found in the activity, then the activity.
        assertTrue(params.get(1)[0] instanceof WebView);
        assertSame(controller.get(), params.get(1)[1]);

        controller.pause().stop().destroy();
        idle();
        // Indices 3 and 4 follow the three events from setup.
        assertEquals(List.of("closed one", "closed two"), received.subList(3, 5));

        // A plain Activity matches no configured class, so it adds only the start event, making
        // six.
        Robolectric.buildActivity(Activity.class).setup();
        idle();
        assertEquals(6, received.size());

        // After unregister, even AdActivity produces no event, not even the start event.
        bridge.unregister(application);
        Robolectric.buildActivity(AdActivity.class).setup();
        idle();
        assertEquals(6, received.size());
    }

    @Test
    public void urlLoadsInAHookedActivitysWebViewAreClicksAndItIsWrappedOnce() throws Exception {
        ConnectorAdListener listener = new TestListener(new TestConnector(application, agent));
        bridge.register(application);
        listener.setupActivityListener(new JSONObject().put(AdEventBridge.CONFIG_CLASS_NAME, AdActivity.class.getName())
                .put(AdEventBridge.CONFIG_LISTENER_NAME, "ad"));
        listener.registerForEvent(AdEvents.EVENT_INTG_WEBVIEW_ATTACHED + AdEventBridge.SEPARATOR + "ad", recorder("attached"));
        listener.registerForEvent(AdEvents.EVENT_INTG_AD_CLICKED + AdEventBridge.SEPARATOR + "ad", recorder("clicked"));

        // The later pause and resume run the hook a second time on the same activity.
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        idle();
        controller.pause().resume();
        idle();
        // The second resume added no second attach event.
        assertEquals(List.of("attached"), received);
        WebView webView = (WebView) params.get(0)[0];
        WebViewClient client = webView.getWebViewClient();
        // The client the hook installed wraps a client that is not itself a wrapper, so hooking
        // twice did not wrap twice.
        assertFalse(((WebViewClientWrapper) client).getWrappedWebViewClient() instanceof WebViewClientWrapper);

        // The wrapper returns false, so the WebView still loads the URL itself, while the load is
        // reported as a click.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://ad.test/one"));
        client.shouldOverrideUrlLoading(webView, "https://ad.test/two");
        idle();
        // Each URL load counts as a click, with no merging of repeats.
        assertEquals(List.of("attached", "clicked", "clicked"), received);
        // datas index 1 and 2 hold the two clicks, each with its URL under EVENT_KEY_CLICK_URL.
        assertEquals("https://ad.test/one", datas.get(1).getString(AdEvents.EVENT_KEY_CLICK_URL));
        assertEquals("https://ad.test/two", datas.get(2).getString(AdEvents.EVENT_KEY_CLICK_URL));
        // Click args are the WebView, the wrapper client and the hooked activity.
        assertEquals(List.of(webView, client, controller.get()), List.of(params.get(2)));
    }

    @Test
    public void hookedViewReportsToTheViewListenerInTheActivityAndToTheWindowListenerElsewhere() throws Exception {
        // Only ActivityTracker is registered here, not the bridge, and view hooks still run.
        application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ConnectorAdListener listener = new TestListener(new TestConnector(application, agent));
        // Ties AdFrame, wherever it appears, to the listener name "banner".
        listener.setupViewListeners(new JSONObject().put(AdEventBridge.CONFIG_CLASS_NAME, AdFrame.class.getName())
                .put(AdEventBridge.CONFIG_LISTENER_NAME, "banner"));
        listener.registerForEvent(AdEvents.EVENT_INTG_AD_DISPLAYED + AdEventBridge.SEPARATOR + "banner", recorder("shown"));

        Activity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        idle();
        assertEquals(List.of("shown"), received);
        assertTrue(params.get(0)[0] instanceof WebView);
        // Inside an activity the second arg of the display event is that activity.
        assertSame(activity, params.get(0)[1]);

        // This frame is added straight to the WindowManager, outside any activity's content.
        AdFrame popup = new AdFrame(application);
        ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).addView(popup, new WindowManager.LayoutParams());
        // A layout pass on the activity's decor view is followed by the popup being reported.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        assertEquals(List.of("shown", "shown"), received);
        assertSame(popup.getChildAt(0), params.get(1)[0]);
        // Outside an activity the second arg is the popup frame itself.
        assertSame(popup, params.get(1)[1]);

        WebView popupWebView = (WebView) popup.getChildAt(0);
        // A listener registered after the view was hooked still receives its clicks.
        listener.registerForEvent(AdEvents.EVENT_INTG_AD_CLICKED + AdEventBridge.SEPARATOR + "banner", recorder("clicked"));
        popupWebView.getWebViewClient().shouldOverrideUrlLoading(popupWebView, "https://ad.test/banner");
        idle();
        assertEquals("clicked", received.get(2));
        // A click from the popup carries the popup frame as its third arg, where an activity click
        // carries the activity.
        assertSame(popup, params.get(2)[2]);
    }

    @Test
    public void replacedTouchListenerIsCalledLaterOnTheConnectorThread() {
        final List<MotionEvent> touches = new ArrayList<>();
        View view = new View(application);
        // The listener is installed through ConnectorAdListener, which defers it to the connector
        // thread.
        new TestListener(new TestConnector(application, agent)).replaceOnTouchListener(view, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touches.add(event);
                return true;
            }
        });

        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 2, 0);
        // Dispatch reports the touch as not handled, and the listener has not yet run.
        assertFalse(view.dispatchTouchEvent(down));
        assertTrue(touches.isEmpty());
        // The framework reuses the event once dispatch returns; the listener sees the touch as it was.
        down.setAction(MotionEvent.ACTION_UP);
        down.setLocation(9, 9);
        idle();
        assertEquals(1, touches.size());
        // After idle the listener sees ACTION_DOWN at y 2, not the later ACTION_UP at (9, 9), so
        // the touch was copied before posting.
        assertEquals(MotionEvent.ACTION_DOWN, touches.get(0).getAction());
        assertEquals(2f, touches.get(0).getY(), 0f);
    }

    /**
     * Its agent minimum 4.0.0 and SDK bounds 2.0 to 2.10 around 2.5 fall inside the ranges
     * TracebackTest shows admitted.
     */
    static final class TestConnector extends DralatecConnector {
        TestConnector(Application application, TraceAgent agent) {
            super(application, agent);
        }

        @Override public void initialize() { }
        @Override public String getConnectorName() { return "test"; }
        @Override public String getConnectorDisplayName() { return "Test"; }
        @Override public String getConnectorVersion() { return "1.0"; }
        @Override public String getSdkVersion() { return "2.5"; }
        @Override public String getMinAgentVersion() { return "4.0.0"; }
        @Override public String getMinSdkVersion() { return "2.0"; }
        @Override public String getMaxSdkVersion() { return "2.10"; }
    }

    /**
     * Its own lifecycle methods do nothing, so only the event plumbing of ConnectorAdListener is
     * exercised.
     */
    static final class TestListener extends ConnectorAdListener {
        TestListener(DralatecConnector connector) {
            super(connector);
        }

        @Override public void setupListeners() { }
        @Override public void register() { }
        @Override public void destroy() { }
    }
}
