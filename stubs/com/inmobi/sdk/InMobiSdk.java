// Stand-in for the InMobi SDK class (not the real SDK): only the members this project calls.
package com.inmobi.sdk;

public class InMobiSdk {
}
