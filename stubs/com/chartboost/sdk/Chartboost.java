// Stand-in for the Chartboost SDK class (not the real SDK): only the members this project calls.
package com.chartboost.sdk;

public final class Chartboost {

    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static String getSDKVersion() {
        return "7.3.1";
    }

    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    public static void setDelegate(ChartboostDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static final class CBMediation {
    }
}
