package com.dralatec.traceback;

/**
 * An IAdListener whose view is a View and whose context is an Activity.
 */
public interface IViewAdListener extends IAdListener {
}
