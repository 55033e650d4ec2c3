package com.dralatec.traceback.integrations.mopub;

final class MoPubNativeIntegration extends AbstractMoPubIntegration {

    MoPubNativeIntegration(ConnectorOptions pOptions) {
        super(pOptions);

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
