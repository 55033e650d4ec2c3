// Stand-in for the MobFox SDK class (not the real SDK): only the members this project calls.
package com.mobfox.sdk.logging;

public class MobFoxReport {
}
