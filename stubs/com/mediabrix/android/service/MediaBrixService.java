// Stand-in for the MediaBrix SDK class (not the real SDK): only the members this project calls.
package com.mediabrix.android.service;

public class MediaBrixService {
}
