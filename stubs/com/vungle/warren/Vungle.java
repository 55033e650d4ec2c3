// Stand-in for the Vungle SDK class (not the real SDK): only the members this project calls.
package com.vungle.warren;

public class Vungle {
}
