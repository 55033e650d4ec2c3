/*
 * Exercises the reflection, view and touch helpers: FieldCollector lookups by type, prefix and
 * definition, ReflectUtils string reads and listener replacement, ViewFinder searches of a view
 * tree, media listener field replacement and TouchTracker's last press. The fixture classes fix
 * declaration order and hierarchy, so each expected field or view follows from where it is
 * declared or added. Both touch and activity checks rely on ActivityTracker being registered
 * before the activity starts.
 */
package com.dralatec.traceback.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.dralatec.traceback.FieldDefinition;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reflection, view and touch services behind TraceAgent (TraceAgent itself cannot be built on
 * the emptied data). Calls use the arguments TraceAgent's overloads pass.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentServicesTest {
    /**
     * Base declares the only static WeakHashMap in Holder's hierarchy, so a static WeakHashMap is
     * found from Holder only when superclasses are searched.
     */
    static class Base {
        private static WeakHashMap<Object, Object> registry = new WeakHashMap<Object, Object>();
        String baseName = "b";
    }

    /**
     * Fields are declared as listener, instanceMap, map, sName, mName, and each lookup below
     * returns matches in that order before Base's.
     */
    static class Holder extends Base {
        private Object listener;
        WeakHashMap<Object, Object> instanceMap;
        Map<String, String> map;
        static String sName = "s";
        String mName = "m";
    }

    /** Its own listener is declared first and is an instance of a nested class. */
    static class PlayerView extends View {
        MediaPlayer.OnPreparedListener internal = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        };
        MediaPlayer.OnPreparedListener user;

        PlayerView(Context context) {
            super(context);
        }
    }

    static class AdWebView extends WebView {
        AdWebView(Context context) {
            super(context);
        }
    }

    static class Strings {
        /**
         * The integer between the two strings must not end the read.
         */
        List<Object> mixed = new ArrayList<Object>(Arrays.<Object>asList("a", 3, "b"));
    }

    /**
     * One collector serves every field test.
     */
    private final FieldCollector collector = new FieldFinder().getCollector();

    @Test
    public void firstFieldOfTypeAppliesModifierIndexAndSuperclassRules() {
        // getFirstFieldOfType(cls, WeakHashMap.class, Modifier.STATIC, 0), as the integrations call it.
        assertEquals("registry", collector.findFirstFieldOfType(Holder.class, WeakHashMap.class, 0, true,
                Modifier.STATIC, 0, false, 0).getName());
        // With the superclass flag false the lookup returns null, since Holder's own WeakHashMap
        // field is not static.
        assertNull(collector.findFirstFieldOfType(Holder.class, WeakHashMap.class, 0, false,
                Modifier.STATIC, 0, false, 0));
        // Assignable types count; the index skips earlier matches; private and modifier exclusions.
        assertEquals("instanceMap", collector.findFirstFieldOfType(Holder.class, Map.class, 0, true, 0, 0, false, 0).getName());
        // Index 1 skips instanceMap, the first Map match, and returns map.
        assertEquals("map", collector.findFirstFieldOfType(Holder.class, Map.class, 0, true, 0, 1, false, 0).getName());
        // For Object the private listener is the first declared match.
        assertEquals("listener", collector.findFirstFieldOfType(Holder.class, Object.class, 0, true, 0, 0, false, 0).getName());
        // The seventh argument true skips private fields, so instanceMap comes next.
        assertEquals("instanceMap", collector.findFirstFieldOfType(Holder.class, Object.class, 0, true, 0, 0, true, 0).getName());
        assertEquals("sName", collector.findFirstFieldOfType(Holder.class, String.class, 0, true, 0, 0, false, 0).getName());
        // The last argument excludes STATIC fields, so mName is returned instead of sName.
        assertEquals("mName", collector.findFirstFieldOfType(Holder.class, String.class, 0, true, 0, 0, false,
                Modifier.STATIC).getName());
        // maxDepth 1 still reaches Base, the first superclass.
        assertEquals("registry", collector.findFirstFieldOfType(Holder.class, WeakHashMap.class, 1, true,
                Modifier.STATIC, 0, false, 0).getName());
    }

    @Test
    public void fieldsAreFoundByTypePrefixDefinitionAndStringName() throws Exception {
        // The prefix is matched against the field's type name; instanceMap is found in Holder
        // before registry in Base.
        assertEquals("instanceMap", collector.findFieldWithPrefix(Holder.class, "java.util.Weak").getName());
        // Matches any field whose type is assignable to Map.
        FieldDefinition maps = ReflectUtils.createFieldDefBuilder().setTypeToFind(Map.class).build();
        List<String> names = new ArrayList<String>();
        for (Field field : collector.findFields(Holder.class, maps)) {
            names.add(field.getName());
        }
        // Holder's fields come before Base's.
        assertEquals(Arrays.asList("instanceMap", "map", "registry"), names);
        assertEquals("instanceMap", collector.findField(Holder.class, maps).getName());

        // Given an instance, the inherited field baseName is read.
        assertEquals("b", ReflectUtils.getFirstString(new Holder(), "baseName"));
        // Given a Class, only a static field can be read.
        assertEquals("s", ReflectUtils.getFirstString(Holder.class, "sName"));
        // mName is an instance field, and no instance was given, so the result is null.
        assertNull(ReflectUtils.getFirstString(Holder.class, "mName"));
        // An unknown name yields null, not an exception.
        assertNull(ReflectUtils.getFirstString(new Holder(), "missing"));
        // getAllStrings keeps the strings of a list whose first element is one.
        assertEquals(Arrays.asList("a", "b"), new FieldFinder().getObjectFactory()
                .getAllStrings(new Strings(), new ArrayList<String>(), 1));
    }

    @Test
    public void viewsAreFoundByClassIdPathAndDepth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tree is root { direct, frame { sub with id 7, nested } }.
        LinearLayout root = new LinearLayout(activity);
        WebView direct = new WebView(activity);
        FrameLayout frame = new FrameLayout(activity);
        AdWebView sub = new AdWebView(activity);
        sub.setId(7);
        WebView nested = new WebView(activity);
        frame.addView(sub);
        frame.addView(nested);
        root.addView(direct);
        root.addView(frame);
        activity.setContentView(root);

        List<View> out = new ArrayList<View>();
        // With id -1, no path and the sixth argument false, only the exact class counts, so the
        // AdWebView sub is skipped; the rest come in tree order.
        ViewFinder.findViewsInActivity(activity, WebView.class, -1, null, true, false, null, out);
        assertEquals(Arrays.asList(direct, nested), out);
        out.clear();
        // Id 7 with subclasses allowed selects sub only.
        ViewFinder.findViewsInActivity(activity, WebView.class, 7, null, true, true, null, out);
        assertEquals(Arrays.<View>asList(sub), out);
        out.clear();
        // The path names a WebView directly under a FrameLayout; direct sits under a LinearLayout
        // and sub is an AdWebView, so only nested matches.
        ViewFinder.findViewsInActivity(activity, WebView.class, 0, "FrameLayout/WebView", true, false, null, out);
        assertEquals(Arrays.asList(nested), out);
        out.clear();
        ViewFinder.findViewsInView(root, WebView.class, true, true, null, out);
        // With recursion and subclasses every WebView is found in depth-first order.
        assertEquals(Arrays.asList(direct, sub, nested), out);
        out.clear();
        ViewFinder.findViewsInView(root, WebView.class, false, true, null, out);
        // The third argument false keeps the search to root's direct children.
        assertEquals(Arrays.asList(direct), out);
    }

    @Test
    public void clickAndTouchListenersAreReadAndReplaced() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A new view has no click listener, and the getter returns null rather than failing.
        assertNull(ListenerUtils.getClickListener(view));
        final int[] clicks = {0};
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        };
        View.OnTouchListener touch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
        ReflectUtils.replaceOnClickListener(view, click);
        ReflectUtils.replaceOnTouchListener(view, touch);
        assertSame(click, ListenerUtils.getClickListener(view));
        assertSame(touch, ListenerUtils.getTouchListener(view));
        // The replaced click listener is the one performClick calls, exactly once.
        view.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void mediaListenerFieldsAreReplacedButNotTheViewsOwn() throws Exception {
        VideoView video = new VideoView(RuntimeEnvironment.getApplication());
        // VideoView keeps its own listener in mCompletionListener and the app's in
        // mOnCompletionListener.
        Object internal = read(video, "mCompletionListener");
        MediaPlayer.OnCompletionListener done = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        };
        collector.replaceOnMediaCompletionListener(video.getClass(), video, done);
        assertSame(done, read(video, "mOnCompletionListener"));
        // The view's own listener field is left untouched.
        assertSame(internal, read(video, "mCompletionListener"));

        PlayerView player = new PlayerView(RuntimeEnvironment.getApplication());
        MediaPlayer.OnPreparedListener ready = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        };
        collector.replaceOnMediaPreparedListener(player, ready);
        assertSame(ready, player.user);
        // Only the user field changed, although the internal field is declared first and has the
        // same type.
        assertNotSame(ready, player.internal);
    }

    @Test
    public void lastTouchIsThePressOnAResumedActivityWithTheDurationOfItsRelease() {
        TouchInfo none = new TouchTracker().getLastTouch();
        // With no touch recorded, x, y, time and duration are all -1.
        assertEquals(Arrays.asList(-1L, -1L, -1L, -1L),
                Arrays.asList((long) none.getX(), (long) none.getY(), none.getTime(), none.getDuration()));

        // ActivityTracker is registered before the activity starts, so touches on its decor view
        // are recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        View decor = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // After a press alone the duration stays -1 until release.
        assertEquals(-1, TouchTracker.getInstance().getLastTouch().getDuration());
        decor.dispatchTouchEvent(MotionEvent.obtain(1000, 1100, MotionEvent.ACTION_MOVE, 50, 60, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(1000, 1150, MotionEvent.ACTION_UP, 50, 60, 0));
        TouchInfo touch = TouchTracker.getInstance().getLastTouch();
        // x and y come from the press (10, 20), not the release (50, 60); duration is 1150 - 1000
        // = 150 from the event times.
        assertEquals(Arrays.asList(10L, 20L, 150L),
                Arrays.asList((long) touch.getX(), (long) touch.getY(), touch.getDuration()));
        assertTrue(touch.getTime() > 0);
    }

    private static Object read(Object holder, String name) throws Exception {
        // The field is looked up on VideoView itself, so only fields declared there can be read.
        Field field = VideoView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(holder);
    }
}
