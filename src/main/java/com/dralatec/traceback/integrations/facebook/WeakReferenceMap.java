package com.dralatec.traceback.integrations.facebook;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

final class WeakReferenceMap extends WeakHashMap
{
    final WeakMapHookTask hook;
    
    WeakReferenceMap(final WeakMapHookTask hook, final Map map) {
        // Starts with the entries of the map it replaces, which pass through put as later ones do.
        super();
        this.hook = hook;
        putAll(map);
    }
    
    @Override
    public final Object put(final Object key, final Object value) {
        // Values must be WeakReference. Any other type throws ClassCastException before anything
        // is stored.
        final WeakReference weakReference = (WeakReference)value;
        this.hook.tracker.runOnMainThread(new NativeAdLookupTask(this, weakReference));
        return super.put(key, weakReference);
    }
}
