// Stand-in for the OpenX SDK class (not the real SDK): only the members this project calls.
package com.openx.view.plugplay.sdk;

public class OXSettings {
}
