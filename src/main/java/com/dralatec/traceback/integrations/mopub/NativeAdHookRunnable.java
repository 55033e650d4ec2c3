/*
 * Replaces a static WeakHashMap in the helper class from TBNativeAdViewHelper with a HookedViewMap
 * holding its entries, so later puts reach the integration. If the reflection fails, the agent is
 * sent an error with three strings from decodeString, and the swap is left undone.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.nativeads.TBNativeAdViewHelper;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.WeakHashMap;

final class NativeAdHookRunnable extends SafeRunnable {

    private static int seed = 0;
    private static int state = 1;
    private static int[] decodeKey = {-593443928, 651040788, 153589117, 233685944, -1785510471, -48573711, -1463955605,
            -524771462, -1549666546, -1580774977, -1729071743, 1216470143, -1850644794, 1867388900, -175553555,
            -405625221, -1267313010, -95433914};

    final MoPubNativeIntegration integration;

    NativeAdHookRunnable(MoPubNativeIntegration pIntegration) {
        this.integration = pIntegration;
    }

    @Override
    public final void safeRun() {
        try {
            // The field is static, so the get and set below pass null as the instance.
            Field field = integration.getAgent().getFirstFieldOfType(TBNativeAdViewHelper.getNativeAdViewHelperClass(), WeakHashMap.class, Modifier.STATIC, 0);
            field.setAccessible(true);
            WeakHashMap oldMap = (WeakHashMap) field.get(null);
            // Existing entries are copied, so views registered before the hook are kept, and each
            // copied entry also fires a callback through HookedViewMap.put.
            HookedViewMap newMap = new HookedViewMap(this, oldMap);
            field.set(null, newMap);
        } catch (Throwable t) {
            // Send an error to TraceBack
            integration.getAgent().sendErrorForIntegration(
                    decodeString(new int[]{1451817806, -514539879, -860269748, 1826098276, 1725153177, -1373760020, -953649584, 1614419890, -406379118, 2126961102, -2130907142, -817770741, -1078036511, 2004509595, 926048033, -1635043556, 1591031131, -128974500}, 36).intern(),
                    decodeString(new int[]{-2134068025, -1246805199, -554323538, -1528045675, -218771948, -540936018, 1727381157, -687826265, 1805263141, -167574184, -2020359325, 270208289, 607717897, 339710823}, 27).intern(),
                    decodeString(new int[]{1307445529, -1728697297, 204057971, -792519083}, 5).intern(),
                    t);
            return;
        }

        // seed never changes, so this branch is not taken
        int step = seed + 69;
        state = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Unpacks each int into two chars, deciphers four chars at a time with StringCipher, and
     * returns the first length chars, which drops the padding of the last block.
     */
    private static String decodeString(int[] encoded, int length) {
        int step = seed + 67;
        state = step % 128;
        char[] block = new char[4];
        char[] chars;
        if (step % 2 == 0) {
            chars = new char[encoded.length >> 0];
        } else {
            // With seed 0, step is 67 and odd, so this branch runs and gives two chars per int:
            // four ints yield eight chars.
            chars = new char[encoded.length << 1];
        }
        // Cloned so whatever StringCipher does to the key leaves decodeKey intact for later calls.
        int[] key = (int[]) decodeKey.clone();

        // Each pair of ints holds four chars that are deciphered as one block
        for (int index = 0; index < encoded.length; index += 2) {
            int loopStep = seed + 115;
            state = loopStep % 128;
            block[0] = (char) (encoded[index] >> 16);
            block[1] = (char) encoded[index];
            block[2] = (char) (encoded[index + 1] >> 16);
            block[3] = (char) encoded[index + 1];
            StringCipher.decryptBlock(block, key, false);
            // index advances by 2, so index << 1 is the block's start: ints 2 and 3 fill chars 4
            // to 7.
            chars[index << 1] = block[0];
            chars[(index << 1) + 1] = block[1];
            chars[(index << 1) + 2] = block[2];
            chars[(index << 1) + 3] = block[3];
        }

        String result = new String(chars, 0, length);
        int endStep = seed + 95;
        state = endStep % 128;
        if (endStep % 2 == 0) {
            ((NativeAdHookRunnable) null).superHashCode();
        }
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
