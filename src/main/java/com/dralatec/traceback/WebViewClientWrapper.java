package com.dralatec.traceback;

/**
 * The WebViewClient proxy that saw a click: the extra of a click event.
 */
public interface WebViewClientWrapper {
}
