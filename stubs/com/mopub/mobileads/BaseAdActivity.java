// Stand-in for a MoPub SDK class (not the real SDK): the superclass of MoPubActivity that holds its ad report.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.AdReport;

abstract class BaseAdActivity extends Activity {

    // Read by reflection on MoPubActivity's superclass.
    AdReport adReport;
}
