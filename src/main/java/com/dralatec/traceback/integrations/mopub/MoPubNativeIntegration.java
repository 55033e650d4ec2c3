/*
 * A MoPub native-ad integration whose only work is scheduling NativeAdHookRunnable on the main
 * thread when constructed; register, destroy and setupListeners do nothing.
 */
package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.DralatecConnector;

final class MoPubNativeIntegration extends AbstractMoPubIntegration {

    MoPubNativeIntegration(DralatecConnector connector) {
        super(connector);

        runOnMainThread(new NativeAdHookRunnable(this));
    }

    @Override
    public final void register() {
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final void setupListeners() {
    }
}
