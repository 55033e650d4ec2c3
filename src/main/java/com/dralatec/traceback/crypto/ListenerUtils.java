/*
 * Reaches Android internals that have no public getter through reflection. It reads a view's click
 * and touch listeners from its ListenerInfo object, finds a VideoView's MediaPlayer by field type,
 * and reads the global list of window root views. The MediaPlayer setters only forward to the
 * public API. Reflection failures are logged and become null or an empty list, so callers cannot
 * tell "unreadable" from "none".
 */
package com.dralatec.traceback.crypto;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and sets the listeners of views and media players, and lists the app's window views.
 */
final class ListenerUtils {
    private static final String TAG = "ListenerUtils";

    private ListenerUtils() {
    }

    /**
     * The view's OnClickListener, read from View.mListenerInfo; null if none is set.
     */
    static View.OnClickListener getClickListener(View view) {
        return (View.OnClickListener) readListenerInfo(view, "mOnClickListener");
    }

    /**
     * The view's OnTouchListener, read from View.mListenerInfo; null if none is set.
     */
    static View.OnTouchListener getTouchListener(View view) {
        return (View.OnTouchListener) readListenerInfo(view, "mOnTouchListener");
    }

    private static Object readListenerInfo(View view, String name) {
        try {
            // A null info object means no listener of any kind is stored, so the result is null
            // without logging an error.
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            // Looked up only on the info object's own class; a field declared in one of its
            // superclasses is not found, and the failure is logged with null returned.
            Field listenerField = info.getClass().getDeclaredField(name);
            listenerField.setAccessible(true);
            return listenerField.get(info);
        } catch (Exception e) {
            LogUtils.LogError(TAG, "cannot read " + name, e);
            return null;
        }
    }

    static void setCompletionListener(MediaPlayer player, MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    static void setPreparedListener(MediaPlayer player, MediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    static void setInfoListener(MediaPlayer player, MediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    /**
     * The VideoView's MediaPlayer (its field of that type); null before the video is opened.
     */
    static MediaPlayer getVideoPlayer(VideoView videoView) {
        // Searches the VideoView's whole class chain with no depth limit. The first field whose
        // type is MediaPlayer or a subclass wins, and it can be read even when private because
        // getFields made it accessible.
        for (Field field : ReflectUtils.getFields(videoView.getClass(), true, -1)) {
            if (MediaPlayer.class.isAssignableFrom(field.getType())) {
                try {
                    return (MediaPlayer) field.get(videoView);
                } catch (IllegalAccessException e) {
                    // An access failure on the first matching field ends the search with null
                    // instead of trying later fields.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A copy of the root views of the app's windows (WindowManagerGlobal.mViews, a list, or an
     * array before Android 4.4), taken under the manager's lock; an empty list when they cannot
     * be read.
     */
    static List<View> getActivityViews() {
        List<View> copy = new ArrayList<View>();
        try {
            Class global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            // Holding WindowManagerGlobal's own lock while copying keeps the views list from
            // changing in the middle of the copy; when there is no lock field, the instance itself
            // is the monitor.
            Object lock = readField(global, instance, "mLock");
            synchronized (lock != null ? lock : instance) {
                Object views = readField(global, instance, "mViews");
                if (views instanceof List) {
                    // Copied so callers can iterate and compare without holding the lock.
                    copy.addAll((List<View>) views);
                } else if (views instanceof View[]) {
                    copy.addAll(Arrays.asList((View[]) views));
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing class or field, leaves the list empty or
            // as filled so far.
            LogUtils.LogError(TAG, "cannot read the window views", e);
        }
        return copy;
    }

    /**
     * Only fields declared on cls itself are looked up; holder is null for a static field.
     */
    private static Object readField(Class cls, Object holder, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(holder);
    }
}
