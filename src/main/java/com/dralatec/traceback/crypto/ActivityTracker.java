/*
 * Keeps a weak reference to the most recently resumed activity. On each resume, it wraps the
 * activity's window callback in a dynamic proxy that reports touches to TouchTracker before
 * forwarding them. A pause or destroy of that same activity clears the reference, so getActivity
 * returns null between a pause and the next resume. Access to the reference is synchronized on the
 * single instance.
 */
package com.dralatec.traceback.crypto;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import com.dralatec.traceback.i.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Knows the resumed activity. Register getInstance() with
 * Application.registerActivityLifecycleCallbacks.
 */
public final class ActivityTracker extends ActivityLifecycleAdapter {
    private static ActivityTracker instance;

    /**
     * Weak, so holding the current activity never keeps it from being collected.
     */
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

    /**
     * Also has the activity's window hand its touches to TouchTracker.
     */
    @Override
    public synchronized void onActivityResumed(Activity activity) {
        current = new WeakReference<Activity>(activity);
        Window window = activity.getWindow();
        Window.Callback callback = window.getCallback();
        // Any proxy class is skipped, so a resumed activity whose callback was wrapped before is
        // not wrapped again.
        if (callback != null && !Proxy.isProxyClass(callback.getClass())) {
            window.setCallback(touchRecorder(callback));
        }
    }

    private static Window.Callback touchRecorder(final Window.Callback callback) {
        return (Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class[] {Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // A touch is reported before the original callback handles it. Every
                        // method, touch or not, then reaches the original, and the
                        // InvocationTargetException is unwrapped so the original's own exception
                        // reaches the window unchanged.
                        if (method.getName().equals("dispatchTouchEvent")) {
                            TouchTracker.getInstance().onTouch((MotionEvent) args[0]);
                        }
                        try {
                            return method.invoke(callback, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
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
        // Only the tracked activity clears it: if B is already resumed when A's destroy arrives,
        // the reference stays on B.
        if (current.get() == activity) {
            current = new WeakReference<Activity>(null);
        }
    }
}
