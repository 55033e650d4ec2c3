package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.CallbackSafeRunnable;

final class InterstitialListenerWrapper$1 extends CallbackSafeRunnable
{
    // Counters that steer which branch variant runs.
    private static int guardState = 0, guardNext = 1;

    private static long xorKey = 2336748526948248385L;

    // Will be initialized at runtime.
    private AudienceNetworkIntegration.InterstitialListenerWrapper wrapper;

    // Construction.
    InterstitialListenerWrapper$1(AudienceNetworkIntegration.InterstitialListenerWrapper wrapper)
    {
        super();
        this.wrapper = wrapper;
    }

    @Override
    public final void safeRun()
    {
        String eventLinkInJsonObject = null;

        if (AudienceNetworkIntegration.access$8100(wrapper.owner) != null)
        {
            int guard = guardState + 29;
            guardNext = guard % 128;
            eventLinkInJsonObject = AudienceNetworkIntegration.access$8100(wrapper.owner)
                    .optString(wrapper.owner.EVENT_KEY_DESTINATION_URL, null);
            if (guard % 2 == 0)
            {
                // Deliberate dereference of null, fails on this branch
                ((InterstitialListenerWrapper$1) null).hashCode();
            }
            int next = guardState + 3;
            guardNext = next % 128;
        }

        AudienceNetworkIntegration.access$8500(
                wrapper.owner,
                AudienceNetworkIntegration.access$8000(wrapper.owner),
                AudienceNetworkIntegration.access$7900(wrapper.owner),
                AudienceNetworkIntegration.access$7300(wrapper.owner),
                eventLinkInJsonObject,
                decryptString("").intern());
    }

    // Decodes an embedded string; the first char is the seed.
    private static String decryptString(String str)
    {
        int guard = guardNext + 1;
        guardState = guard % 128;
        char[] chars;
        if (str != null)
        {
            chars = str.toCharArray();
            int next = guardState + 55;
            guardNext = next % 128;
        } else
        {
            chars = null;
        }
        char seed = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i += 1)
        {
            int next = guardState + 101;
            guardNext = next % 128;
            result[i - 1] = (char) (int) (chars[i] ^ (i * seed) ^ xorKey);
        }
        return new String(result);
    }
}
