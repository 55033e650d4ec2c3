// Stand-in for the MoPub SDK class (not the real SDK): only the members this project calls.
package com.mopub.mobileads;

import android.content.Context;
import android.webkit.WebView;

public class HtmlBannerWebView extends WebView {

    public HtmlBannerWebView(Context context) {
        super(context);
    }
}
