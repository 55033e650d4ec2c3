/*
 * Runs on the main thread to make sure the AdView holding a given WebView has a
 * ForwardingAdListener installed, wrapping whatever listener it already had.
 */
package com.dralatec.traceback.integrations.facebook;

import android.webkit.WebView;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.dralatec.traceback.SafeRunnable;

final class AdListenerInstallRunnable extends SafeRunnable {

    /** PRIVATE MEMBERS **/

    private FacebookAdsIntegration integration;
    private WebView view;


    /** PUBLIC METHODS **/

    AdListenerInstallRunnable(FacebookAdsIntegration integration, WebView view) {
        this.integration = integration;
        this.view = view;
    }

    @Override
    public void safeRun() throws Exception {
        final AdView adView = FacebookAdsIntegration.findAdView(view);
        if (adView != null) {
            // The current listener becomes the delegate, so the app's own callbacks still fire. A
            // listener that is already a forwarder is left in place, so repeated display events do
            // not stack wrappers.
            final AdListener al = integration.findAdListener(adView);
            if (!(al instanceof FacebookAdsIntegration.ForwardingAdListener)) {
                adView.setAdListener(integration.new ForwardingAdListener(al, view));
            }
        }
    }

}
