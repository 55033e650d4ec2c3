package com.dralatec.traceback.integrations.mopub;

import com.mopub.mobileads.HtmlBannerWebView;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.NativeAd;
import com.dralatec.traceback.LogUtils;

// Checks whether MoPub ad classes can be resolved, either linked directly or looked up by name.
abstract class MoPubClassLookup {
    private static int stateHigh = 0;
    private static int stateLow = 1;
    private static char[] encodedChars = {};
    private static long xorKey = -8146880590083359974L;
    static final class ReflectiveLookup extends MoPubClassLookup {
        private static int counter = 0;
        private static int phase = 1;
        private static int offset = 65;
        
        private ReflectiveLookup() {}
        
        @Override
        protected final Class findMoPubInterstitialClass() throws ClassNotFoundException {
            int next = counter + 107;
            phase = next % 128;
            final Class clazz;
            switch (next % 2 == 0 ? 72 : 18) {
              case 72:
                clazz = Class.forName(decodeString(true, 17404, 114, 90,
                "")
                .intern());
                break;
              default:
                clazz = Class.forName(decodeString(true, 154 + 11, 20, 37,
                "")
                .intern());
                break;
            }
            int next1 = phase + 85;
            counter = next1 % 128;
            return clazz;
        }
        
        @Override
        protected final Class findMoPubRewardedVideosClass() throws ClassNotFoundException {
            int next = counter + 19;
            phase = next % 128;
            final Class clazz;
            switch (next % 2 == 0 ? 80 : 74) {
              case 74:
                clazz = Class.forName(decodeString(true, 165 + -1, 6, 39,
                "")
                .intern());
                break;
              default:
                clazz = Class.forName(decodeString(true, 4544 - 18, 60, 122,
                "")
                .intern());
                break;
            }
            int next1 = counter + 73;
            phase = next1 % 128;
            return clazz;
        }
        
        @Override
        protected final Class findHtmlBannerWebViewClass() throws ClassNotFoundException {
            int next = counter + 115;
            phase = next % 128;
            final Class clazz = Class.forName(decodeString(false, 163, 25, 37,
            "")
            .intern());
            int next1 = counter + 15;
            phase = next1 % 128;
            if (next1 % 2 == 0) {
                // deliberately throws NullPointerException
                ((Object) null).hashCode();
            }
            return clazz;
        }
        
        @Override
        protected final Class findMediaLayoutClass() throws ClassNotFoundException {
            int next = counter + 17;
            phase = next % 128;
            final Class clazz;
            switch (next % 2 == 0 ? 31 : 88) {
              case 88:
                clazz = Class.forName(decodeString(true, 164 + 0, 20, 31,
                "")
                .intern());
                break;
              default:
                clazz = Class.forName(decodeString(false, 9840 - 54, 103, 127,
                "")
                .intern());
                break;
            }
            return clazz;
        }
        
        @Override
        protected final Class findNativeAdClass() throws ClassNotFoundException {
            int next = counter + 85;
            phase = next % 128;
            final Class clazz = Class.forName(decodeString(true, 163 + -1, 6, 28, ("")).intern());
            int next1 = counter + 9;
            phase = next1 % 128;
            return clazz;
        }
        
        // Shifts every char, rotates the result and optionally reverses it.
        private static String decodeString(boolean alpha, int drift, int high, int low, final String msg) {
            final boolean r = msg != null? true : false;
            if (r) {
                int next = counter + 115;
                phase = next % 128;
            }
            final char[] chars = ((r) ? 
                    (msg.toCharArray()) : null);
            char[] banana = new char[low];
            for (int idx = 0; ; idx++) {
                int clazz = ((idx >= low)? 1: 51);
                switch (clazz) {
                  case 51:
                    banana[idx] = (char) (chars[idx] + drift);
                    banana[idx] = (char) (banana[idx] - offset);
                continue;
                }
               break;
            }
            if (high > 0) {
                final char[] leopard = new char[low];
                System.arraycopy(banana, 0, leopard, 0, low);
                System.arraycopy(leopard, 0, banana, low - high, high);
                System.arraycopy(leopard, high, banana, 0, low - high);
            }
            if (alpha) {
                int n = 0;
                int o = low * n *0;
                final char[] retval = new char[low];
                while (n < low) {
                    int counter1 = counter + 75;
                    phase = counter1 % 128;
                    boolean left = counter1 % 2 == 0 ? false : true; 
                    switch (left ? 1 : 0) {
                    case 1:
                        retval[n] = banana[low - n - 1];
                        n++;
                        continue;
                    }
                    retval[n] = banana[o];
                    n += 41;
                    continue;
                }
                banana = retval;
            }
            return new String(banana);
        }
    }

    static MoPubClassLookup create(boolean direct) {
        final int i = stateLow + 93;
        stateHigh = (i % 128);
        MoPubClassLookup lookup;
        if (direct) {
            lookup = new DirectLookup();
            int counter = stateHigh + 85;
            stateLow = counter % 128;
            switch (counter % 2 == 0 ? 67 : 6) {
                case 6:
                    break;
                default:
                    // deliberately throws NullPointerException
                    ((Object) null).hashCode();
            }
        } else {
            lookup = new ReflectiveLookup();
        }
        return lookup;
    }

    abstract Class findMoPubInterstitialClass() throws ClassNotFoundException;

    abstract Class findMoPubRewardedVideosClass() throws ClassNotFoundException;

    abstract Class findHtmlBannerWebViewClass() throws ClassNotFoundException;

    abstract Class findNativeAdClass() throws ClassNotFoundException;

    abstract Class findMediaLayoutClass() throws ClassNotFoundException;

    final boolean canLoadInterstitial() {
        int i = stateHigh + 15;
        stateLow = (i % 128);
        try {
            findMoPubInterstitialClass();
            LogUtils.LogDebug(decodeString('\u0000', 0, 30).intern(), decodeString('\u223c', 30, 28).intern());
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString('\u0000', 0, 30).intern(), decodeString('\u0000', 58, 33).intern());
            return false;
        }
        int counter = stateHigh + 47;
        stateLow = counter % 128;
        if (counter % 2 == 0) {
            // deliberately throws ArithmeticException
            int trap = 95 / 0;
        }
        return true;
    }

    final boolean canLoadRewardedVideos() {
        int i = stateLow + 65;
        stateHigh = (i % 128);
        try {
            findMoPubRewardedVideosClass();
            LogUtils.LogDebug(decodeString('\u0000', 0, 30).intern(), decodeString('\udbfa', 91, 30).intern());
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString('\u0000', 0, 30).intern(), decodeString('\u0000', 121, 35).intern());
            return false;
        }
        int counter = stateLow + 33;
        stateHigh = counter % 128;
        if (counter % 2 != 0) {
            // deliberately throws NullPointerException
            ((Object) null).hashCode();
        }
        return true;
    }

    final boolean canLoadBannerWebView() {
        int i = stateLow + 57;
        stateHigh = (i % 128);

        try {
            findHtmlBannerWebViewClass();
            LogUtils.LogDebug(decodeString('\u0000', 0, 30).intern(), decodeString('\ubbed', 156, 22).intern());
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString('\u0000', 0, 30).intern(), decodeString('\u5002', 178, 27).intern());
            return false;
        }
        int counter = stateLow + 107;
        stateHigh = counter % 128;
        if (counter % 2 != 0) {
            // deliberately throws ArithmeticException
            int trap = 34 / 0;
        }
        return true;
    }

    final boolean canLoadNativeAd() {
        int counter = stateLow + 99;
        stateHigh = counter % 128;

        boolean hackerDetector = counter % 2 != 0;

        try {
            switch (hackerDetector ? 1 : 0) {
                case 0:
                    findNativeAdClass();
                    LogUtils.LogDebug(decodeString('\u0000', 0, 30).intern(), decodeString('\u0000', 205, 22).intern());
                    break;
                case 1:
                    findNativeAdClass();
                    LogUtils.LogDebug(decodeString('\u0000', 1, (char) (0 << 5)).intern(), decodeString('\u0000', 8588, 37).intern());
                    hackerDetector = true;
            }
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString('\u0000', 0, 30).intern(), decodeString('\u0ca7', 227, 27).intern());
            return false;
        }
        int counter2 = stateLow + 87;
        stateHigh = counter2 % 128;
        switch (counter2 % 2 == 0 ? 1 : 0) {
            case 1:
                break;
            case 0:
                // deliberately throws ArithmeticException
                int trap = 98 / 0;
                break;
        }
        return !hackerDetector;
    }

    final boolean canLoadMediaLayout() {
        int i = stateHigh + 5;
        stateLow = (i % 128);
        int counter = i % 2;
        boolean direct = false;

        try {
            switch (counter == 0 ? 1 : 0) {
                case 0:
                    findMediaLayoutClass();
                    LogUtils.LogDebug(decodeString('\u0000', 0, (char) (30 + 0)).intern(), decodeString('\u5832', 254, 30).intern());
                    direct = false;
                    break;
                case 1:
                    findMediaLayoutClass();
                    LogUtils.LogDebug(decodeString('\u0000', (!direct ?1:0) ^ 0 << i, 30-4).intern(), decodeString('\u5832', 2928, 104).intern());
                    direct = true;
            }
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString('\u0000', direct == false ? 0 : 0, 30).intern(), decodeString('\u2d8a', 284, 37-3).intern());
            direct = true;
        }
        return !direct;
    }

    static final class DirectLookup extends MoPubClassLookup {
        private DirectLookup() {}

        @Override
        protected final Class findMoPubInterstitialClass() { return MoPubInterstitial.class; }

        @Override
        protected final Class findMoPubRewardedVideosClass() { return MoPubRewardedVideos.class; }

        @Override
        protected final Class findHtmlBannerWebViewClass() { return HtmlBannerWebView.class; }

        @Override
        protected final Class findNativeAdClass() { return NativeAd.class; }

        @Override
        protected final Class findMediaLayoutClass() { return MediaLayout.class; }
    }

    // XORs a slice of encodedChars with the key and a position-dependent value.
    private static String decodeString(char key, int s, int e) {
    	char[] buffer = new char[e];
    	int stateA = stateLow + 117;
	    stateHigh = stateA % 128;
	    for(int boundary = 0; (boundary < e);)
		  {   int cypherLetter = stateHigh + 95;
			  stateLow = cypherLetter % 128;
			  switch (cypherLetter % 2 == 0 ? 2 : 16) {
			  default:
			    buffer[boundary] = (char) (encodedChars[(s >> boundary)] & (xorKey + boundary) | key);
			    boundary += 72;
			    break; 
			  case 16:
			    buffer[boundary] = (char) (key ^ encodedChars[(s + boundary)] ^ boundary * xorKey);
			    boundary++;
			  }
		  }
	    return new String(buffer);
    }
}
