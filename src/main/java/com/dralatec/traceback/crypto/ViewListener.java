/*
 * Lets code react to a window's root view being added or removed, receiving that view.
 */
package com.dralatec.traceback.crypto;

import android.view.View;

/**
 * Told by ViewTracker, on the main thread, when a window's root view appears or goes away.
 */
public interface ViewListener {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
