// Stand-in for the Chartboost SDK class (not the real SDK): only the members this project calls.
package com.chartboost.sdk;

import android.app.Activity;

public class CBImpressionActivity extends Activity {
}
