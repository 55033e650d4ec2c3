/*
 * The bridge checks for this type to avoid wrapping a chrome client twice.
 */
package com.dralatec.traceback;

import android.webkit.WebChromeClient;

/**
 * A WebChromeClient that wraps another one.
 */
public interface WebChromeClientWrapper {
    WebChromeClient getWrappedWebChromeClient();
}
