package com.dralatec.traceback;

/**
 * An IAdListener whose view is a WebView and whose context is an Activity.
 */
public interface IActivityAdListener extends IAdListener {
}
