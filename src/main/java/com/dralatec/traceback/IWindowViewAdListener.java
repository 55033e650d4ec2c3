package com.dralatec.traceback;

/**
 * An IAdListener whose view is a WebView and whose context is the root View of its window.
 */
public interface IWindowViewAdListener extends IAdListener {
}
