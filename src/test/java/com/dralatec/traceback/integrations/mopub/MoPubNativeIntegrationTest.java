/*
 * Checks that MoPubNativeIntegration swaps the static map behind MoPub's native view helper for a
 * HookedViewMap. Once swapped, binding a NativeAd to a view yields exactly one ad-displayed event,
 * which carries the base ad's hash and the native ad type. The second test feeds
 * MopubEventListener.getImpressionUrls a response that has a URL list but no single URL, and
 * expects an empty result.
 */
package com.dralatec.traceback.integrations.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.TBNativeAdViewHelper;
import com.mopub.network.AdResponse;
import com.dralatec.traceback.AdEvents;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.integrations.TestAgent;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoPubNativeIntegrationTest {

    @Test
    public void reportsTheNativeAdThatMoPubBindsToAView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAgent agent = new TestAgent(context);
        new MoPubNativeIntegration(new TracebackMoPub(context, agent.agent));
        Map views = (Map) TestAgent.read(TBNativeAdViewHelper.getNativeAdViewHelperClass(), WeakHashMap.class);
        assertTrue(views instanceof HookedViewMap);

        BaseNativeAd ad = new BaseNativeAd();
        // prepare puts the view into the helper's map, which is where the HookedViewMap notices
        // the ad. Idling then runs any work the hook queued on the main looper before the events
        // are counted.
        new NativeAd(ad).prepare(new View(context));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, agent.events.size());
        JSONObject event = agent.events.get(0);
        assertEquals(AdEvents.EVENT_AD_DISPLAYED, event.getString(AdEvents.EVENT_KEY_EVENT_NAME));
        // The hash comes from the BaseNativeAd, not from the NativeAd wrapping it. For example, a
        // hashCode of 0x1a2b is expected as "1a2b".
        assertEquals(Integer.toHexString(ad.hashCode()), event.getString(AdEvents.EVENT_KEY_AD_HASH));
        assertEquals(Advertising.AdType.NATIVE.getValue(), event.getInt(AdEvents.EVENT_KEY_AD_TYPE));
    }

    @Test
    public void aResponseWithoutItsSingleImpressionUrlHasNone() {
        // The single impression URL is null while the list holds one entry. Since an empty result
        // is expected, the list is not used as a fallback.
        AdResponse response = new AdResponse("html", "mopub", "c", null,
                Collections.singletonList("https://t.test/imp"), "");
        assertTrue(MopubEventListener.getImpressionUrls(response).isEmpty());
    }
}
