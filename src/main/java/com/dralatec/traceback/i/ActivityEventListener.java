/*
 * Reports activity resume and pause to the owning AdEventBridge as events, each carrying data the
 * bridge builds from that activity; other lifecycle callbacks keep the adapter's behaviour.
 */
package com.dralatec.traceback.i;

import android.app.Activity;

final class ActivityEventListener extends ActivityLifecycleAdapter {
    private AdEventBridge owner;

    ActivityEventListener(AdEventBridge owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.owner.sendEvent(this.owner.EVENT_ACT_RESUMED, AdEventBridge.buildActivityEventData(this.owner, activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.owner.sendEvent(this.owner.EVENT_ACT_PAUSED, AdEventBridge.buildActivityEventData(this.owner, activity));
    }
}
