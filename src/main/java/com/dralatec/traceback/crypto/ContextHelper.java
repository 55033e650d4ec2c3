/*
 * createWebView records each view it builds, and release clears the context and hands a copy of
 * the recorded views to the main thread to destroy. The three methods share the instance lock, so
 * a view is either recorded before release copies the list or not built at all.
 */
package com.dralatec.traceback.crypto;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context of the agent and the WebViews made from it.
 */
final class ContextHelper {
    private Context context;
    private final List<WebView> webViews = new ArrayList<WebView>();

    ContextHelper(Context context) {
        Context app = context.getApplicationContext();
        // When getApplicationContext returns null, the passed context itself is kept.
        this.context = app != null ? app : context;
    }

    /**
     * The application context; null after release().
     */
    synchronized Context getContext() {
        return context;
    }

    /**
     * A new WebView on the application context, destroyed by release(); null after release().
     * Main thread only.
     */
    synchronized WebView createWebView() {
        if (context == null) {
            return null;
        }
        WebView webView = new WebView(context);
        webViews.add(webView);
        return webView;
    }

    /**
     * Forgets the context and destroys the WebViews made by createWebView (on the main thread).
     */
    synchronized void release() {
        context = null;
        final List<WebView> toDestroy = new ArrayList<WebView>(webViews);
        webViews.clear();
        // WebView.destroy must run on the main thread, while release itself may be called from any
        // thread.
        MainThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (WebView webView : toDestroy) {
                    webView.destroy();
                }
            }
        });
    }
}
