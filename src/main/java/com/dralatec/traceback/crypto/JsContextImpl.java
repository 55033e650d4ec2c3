/*
 * Queues every evaluate call onto the main thread, where the WebView is built lazily by
 * createWebView and then lives. A script runs at once if the blank page has finished loading;
 * otherwise it waits in pendingScripts until onPageFinished drains the queue in call order.
 * Results come back two ways. The evaluateJavascript callback goes to that call's own listener.
 * Calls the page makes to the bridge object go to whichever listener was set last, read through a
 * volatile field because the bridge runs off the main thread.
 */
package com.dralatec.traceback.crypto;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs JavaScript in a hidden WebView made from the helper's context on first use.
 * <p>
 * The page has a JavaScript object named interfaceName whose onResult(value) hands the value to
 * the listener of the latest evaluate call; the result of each script goes to that call's
 * listener. Scripts given before the blank page has loaded run once it has.
 */
final class JsContextImpl implements JsContext {
    private static final String TAG = "JsContextImpl";

    private final ContextHelper helper;
    private final String interfaceName;

    /** Main thread only. */
    private WebView webView;
    /**
     * Set by the first onPageFinished and never cleared; pendingScripts is filled only while it is
     * false.
     */
    private boolean pageLoaded;
    private final List<Runnable> pendingScripts = new ArrayList<Runnable>();

    /**
     * Written on the main thread and read on the bridge thread, hence volatile. It is replaced
     * before the script is queued, so bridge results always reach the latest call's listener, even
     * for a script queued earlier.
     */
    private volatile OnValueReceivedListener lastListener;

    JsContextImpl(ContextHelper helper, String interfaceName) {
        this.helper = helper;
        this.interfaceName = interfaceName;
    }

    @Override
    public void evaluate(final String script, final OnValueReceivedListener listener) {
        MainThreadPoster.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                // When the helper returns no WebView, webView stays null, so the next evaluate
                // call tries to create one again.
                if (webView == null && !createWebView()) {
                    LogUtils.LogError(TAG, "no context to run JavaScript in");
                    return;
                }
                lastListener = listener;
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // Always runs on the main thread: either directly from here or later from
                        // onPageFinished.
                        webView.evaluateJavascript(script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (listener != null) {
                                    listener.onValueReceived(value);
                                }
                            }
                        });
                    }
                };
                if (pageLoaded) {
                    run.run();
                } else {
                    pendingScripts.add(run);
                }
            }
        });
    }

    private boolean createWebView() {
        webView = helper.createWebView();
        if (webView == null) {
            return false;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ResultInterface(), interfaceName);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Later onPageFinished calls are ignored, so no queued script runs twice.
                if (pageLoaded) {
                    return;
                }
                pageLoaded = true;
                for (Runnable run : pendingScripts) {
                    run.run();
                }
                pendingScripts.clear();
            }
        });
        // Scripts run against this empty document, which does not call the bridge by itself.
        webView.loadDataWithBaseURL(null, "<html><body></body></html>", "text/html", "UTF-8", null);
        return true;
    }

    /**
     * The object the page sees as interfaceName. Its methods run on a WebView binder thread.
     */
    private final class ResultInterface {
        @JavascriptInterface
        public void onResult(String value) {
            OnValueReceivedListener listener = lastListener;
            if (listener != null) {
                listener.onValueReceived(value);
            }
        }
    }
}
