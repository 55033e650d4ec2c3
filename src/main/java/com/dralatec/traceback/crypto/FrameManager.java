/*
 * Turns layout and draw callbacks from every app window into at most one queued notification on
 * the main thread. framePending is guarded by the instance lock and merges bursts: only the first
 * callback posts frameEvent. frameEvent clears the flag before dispatching, so a callback during
 * dispatch queues the next event. Hooking, unhooking and listener calls all happen inside
 * frameEvent or in a runnable posted to the main thread.
 */
package com.dralatec.traceback.crypto;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dralatec.traceback.FrameListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its FrameListeners, on the main thread, when the app's windows lay out or draw.
 * <p>
 * While it has listeners it keeps a layout and a draw listener on the ViewTreeObserver of every
 * window root view (ListenerUtils.getActivityViews()). A layout or draw posts one frame event to
 * the main thread (events that come while one is pending are merged into it). The frame event
 * first hooks the roots that appeared and forgets those that went away, then calls the
 * listeners. Adding a listener also posts a frame event.
 */
final class FrameManager {
    /**
     * Created lazily under the class lock by getInstance and never reset, so all callers share one
     * set of listeners and hooks.
     */
    private static FrameManager instance;

    /**
     * Copy-on-write, so dispatchFrame can iterate while another thread adds or removes a listener.
     * A listener may also remove itself during onFrameChanged without a
     * ConcurrentModificationException.
     */
    private final List<FrameListener> listeners = new CopyOnWriteArrayList<FrameListener>();

    /** Root views with the observer their listeners were added to (main thread only). */
    private final Map<View, ViewTreeObserver> hookedRoots = new WeakHashMap<View, ViewTreeObserver>();

    /**
     * True from the post in postFrame until frameEvent starts running. It is read and written only
     * under the instance lock, because addListener may be called off the main thread.
     */
    private boolean framePending;

    private final Runnable frameEvent = new Runnable() {
        @Override
        public void run() {
            synchronized (FrameManager.this) {
                // Cleared before dispatching, so a layout or draw caused by a listener posts a
                // fresh event instead of being swallowed.
                framePending = false;
            }
            dispatchFrame();
        }
    };

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            postFrame();
        }
    };

    private final ViewTreeObserver.OnDrawListener drawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            postFrame();
        }
    };

    private FrameManager() {
    }

    static synchronized FrameManager getInstance() {
        if (instance == null) {
            instance = new FrameManager();
        }
        return instance;
    }

    void addListener(FrameListener listener) {
        // The contains check keeps each listener in the list once; adding the same listener again
        // only posts another frame.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Posts even for a repeat add, so the new listener hears about the current frame and the
        // roots get hooked without waiting for a layout.
        postFrame();
    }

    /**
     * Removes the listener; without listeners the roots are unhooked.
     */
    void removeListener(FrameListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            // Unhooking touches ViewTreeObservers, so it runs on the main thread. The second
            // isEmpty check skips it if a listener was added in the meantime.
            MainThreadPoster.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listeners.isEmpty()) {
                        unhookAll();
                    }
                }
            });
        }
    }

    private void postFrame() {
        synchronized (this) {
            if (framePending) {
                return;
            }
            framePending = true;
        }
        // The post happens outside the lock; because of the flag, at most one frameEvent waits in
        // the queue.
        MainThreadPoster.getMainHandler().post(frameEvent);
    }

    private void dispatchFrame() {
        // A frame queued before the last listener left still arrives; it unhooks the roots instead
        // of hooking new ones.
        if (listeners.isEmpty()) {
            unhookAll();
            return;
        }
        updateRoots();
        for (FrameListener listener : listeners) {
            listener.onFrameChanged();
        }
    }

    private void updateRoots() {
        List<View> roots = ListenerUtils.getActivityViews();
        // Iterates over a copy because unhook removes keys from hookedRoots.
        for (View root : new ArrayList<View>(hookedRoots.keySet())) {
            if (!roots.contains(root)) {
                unhook(root);
            }
        }
        for (View root : roots) {
            ViewTreeObserver observer = root.getViewTreeObserver();
            ViewTreeObserver hooked = hookedRoots.get(root);
            // If the root's observer is the one already hooked, nothing changes. If the observer
            // differs, the old one is unhooked first and the new one hooked, so each root carries
            // a single layout and draw listener pair.
            if (hooked == observer) {
                continue;
            }
            if (hooked != null) {
                unhook(root);
            }
            observer.addOnGlobalLayoutListener(layoutListener);
            observer.addOnDrawListener(drawListener);
            hookedRoots.put(root, observer);
        }
    }

    private void unhookAll() {
        for (View root : new ArrayList<View>(hookedRoots.keySet())) {
            unhook(root);
        }
    }

    private void unhook(View root) {
        ViewTreeObserver observer = hookedRoots.remove(root);
        // The entry is always removed from the map, but the listeners are detached only from an
        // observer that is still alive.
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(layoutListener);
            observer.removeOnDrawListener(drawListener);
        }
    }
}
