/*
 * Listens for the broadcast registered on the RewardedMraidActivity path. It ignores the intent's
 * contents and hands the tracker a callback that reports video completion through
 * onCallbackReceived.
 */
package com.dralatec.traceback.integrations.mopub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatec.traceback.CallbackSafeRunnable;

final class RewardedReceiver extends BroadcastReceiver {
    final MopubRewardedVideoTracker tracker;

    RewardedReceiver(MopubRewardedVideoTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        tracker.onCallbackReceived(new CallbackSafeRunnable() {
            @Override
            public void safeRun() {
                tracker.notifyVideoCompleted();
            }
        });
    }
}
