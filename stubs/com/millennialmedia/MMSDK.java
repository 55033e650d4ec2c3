// Stand-in for the Millennial Media SDK class (not the real SDK): only the members this project calls.
package com.millennialmedia;

public class MMSDK {
}
