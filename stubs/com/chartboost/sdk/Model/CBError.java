// Stand-in for the Chartboost SDK class (not the real SDK): only the members this project calls.
package com.chartboost.sdk.Model;

public final class CBError {

    private CBError() {
    }

    public enum CBImpressionError {
    }

    public enum CBClickError {
    }
}
