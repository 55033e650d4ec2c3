// Stand-in for the RFM SDK class (not the real SDK): only the members this project calls.
package com.rfm.sdk;

public class AdManager {
}
