/*
 * Checks that creating a FacebookNativeAdTracker replaces the Facebook SDK's static view-to-ad map
 * with a WeakReferenceMap. Entries made before the hook stay in place. Ads registered before and
 * after the hook both end up with their AdListener wrapped in NativeAdListenerWrapper. A click
 * sent through the wrapper must still reach the app's own listener, while the TestAgent records no
 * event.
 */
package com.dralatec.traceback.integrations.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.dralatec.traceback.integrations.TestAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookNativeAdTrackerTest {

    @Test
    public void wrapsTheListenerOfEachNativeAdThatTheSdkStores() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAgent agent = new TestAgent(context);
        // An ad the SDK stored before the hook is kept, and its listener is wrapped as well.
        NativeAd earlier = new NativeAd("earlier");
        View earlierView = new View(context);
        earlier.registerViewForInteraction(earlierView);
        new FacebookNativeAdTracker(new FacebookIntegration(context, agent.agent));
        // Passing the class rather than an instance makes read return the static field's current
        // value, so this sees whatever map object the SDK holds after the tracker was built.
        Map ads = (Map) TestAgent.read(NativeAd.class, WeakHashMap.class);
        assertTrue(ads instanceof WeakReferenceMap);
        assertTrue(ads.containsKey(earlierView));

        final List<Ad> clicks = new ArrayList<>();
        NativeAd ad = new NativeAd("placement");
        ad.setAdListener(new AdListener() {
            public void onError(Ad ad, AdError error) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
                clicks.add(ad);
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        ad.registerViewForInteraction(new View(context));
        // Runs anything posted to the main looper before the listener is inspected, so that
        // wrapping done from a posted task is already in place.
        shadowOf(Looper.getMainLooper()).idle();

        // The first AdListener-typed field of the ad is the field that setAdListener wrote.
        AdListener installed = (AdListener) TestAgent.read(ad, AdListener.class);
        assertTrue(installed instanceof FacebookNativeAdTracker.NativeAdListenerWrapper);
        assertTrue(TestAgent.read(earlier, AdListener.class) instanceof FacebookNativeAdTracker.NativeAdListenerWrapper);
        // The click reaches the app's listener; its event stops on the emptied strings.
        installed.onAdClicked(ad);
        assertEquals(Collections.singletonList(ad), clicks);
        assertTrue(agent.events.isEmpty());
    }
}
