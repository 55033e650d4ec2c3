/*
 * Sits in MoPub's package so that code outside it can obtain the Class object of MoPub's
 * package-private NativeAdViewHelper.
 */
package com.mopub.nativeads;

/**
 * Traceback's class in MoPub's package: it hands out NativeAdViewHelper, package-private in
 * MoPub, whose static WeakHashMap holds the native ad of each view.
 */
public final class TBNativeAdViewHelper {

    private TBNativeAdViewHelper() {
    }

    public static Class getNativeAdViewHelperClass() {
        return NativeAdViewHelper.class;
    }
}
