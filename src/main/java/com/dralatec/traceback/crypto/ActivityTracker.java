package com.dralatec.traceback.crypto;

import android.app.Activity;

import com.dralatec.traceback.i.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;

/**
 * Knows the resumed activity. Register getInstance() with
 * Application.registerActivityLifecycleCallbacks.
 */
public final class ActivityTracker extends ActivityLifecycleAdapter {
    private static ActivityTracker instance;

    private WeakReference<Activity> current = new WeakReference<Activity>(null);

    private ActivityTracker() {
    }

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * The resumed activity, or null when none is resumed.
     */
    public synchronized Activity getActivity() {
        return current.get();
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        forget(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        forget(activity);
    }

    private synchronized void forget(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<Activity>(null);
        }
    }
}
