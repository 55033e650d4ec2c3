// Stand-in for the MoPub SDK class (not the real SDK): only the members this project calls.
package com.mopub.nativeads;

public class MediaLayout {
}
