// Stand-in for the Facebook Audience Network SDK class (not the real SDK): only the members this project calls.
package com.facebook.ads;

public class AdSettings {
}
