/*
 * Turns one value put into WeakReferenceMap into a NativeAd and wraps its listener. A referent
 * that is itself a NativeAd is used directly. Otherwise the agent searches the referent's fields
 * for one declared as NativeAd. After a successful wrap it posts a NativeAdCheckTask, which
 * repeats the wrap.
 */
package com.dralatec.traceback.integrations.facebook;

import com.facebook.ads.NativeAd;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.SafeRunnable;

import java.lang.ref.WeakReference;

final class NativeAdLookupTask extends SafeRunnable
{
    private WeakReference reference;
    private WeakReferenceMap parentMap;
    
    NativeAdLookupTask(final WeakReferenceMap parentMap, final WeakReference reference) {
        super();
        this.parentMap = parentMap;
        this.reference = reference;
    }
    
    @Override
    public final void safeRun() {
        // A null reference or a cleared referent ends the task without doing anything.
        if (this.reference != null) {
            final Object value = this.reference.get();
            if (value != null) {
                final FacebookNativeAdTracker facebookNativeAdTracker = this.parentMap.hook.tracker;
                NativeAd nativeAd;
                if (value instanceof NativeAd) {
                    nativeAd = (NativeAd)value;
                }
                else {
                    final ObjectField objectField = facebookNativeAdTracker.getAgent().getObjectField(value, new NativeAdFieldChecker(facebookNativeAdTracker), new AdFieldsGetter(facebookNativeAdTracker), FacebookNativeAdTracker.getFieldNames(), 2);
                    nativeAd = ((objectField != null) ? ((NativeAd)objectField.getValue()) : null);
                }
                if (nativeAd != null) {
                    // The follow-up check is posted only when wrapAdListener reports true, which
                    // happens on a newly installed wrapper and, on the cached-field path, also
                    // when the listener was already wrapped.
                    if (facebookNativeAdTracker.wrapAdListener(nativeAd)) {
                        facebookNativeAdTracker.postOnMainThread(new NativeAdCheckTask(facebookNativeAdTracker, nativeAd));
                    }
                }
            }
        }
    }
}
