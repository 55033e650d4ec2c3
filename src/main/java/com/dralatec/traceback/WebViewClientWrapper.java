/*
 * hookWebView leaves a WebView alone when its client already implements this.
 */
package com.dralatec.traceback;

import android.webkit.WebViewClient;

/**
 * A WebViewClient that wraps another one: the extra of a click event.
 */
public interface WebViewClientWrapper {
    WebViewClient getWrappedWebViewClient();
}
