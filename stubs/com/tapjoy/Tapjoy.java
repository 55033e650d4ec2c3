// Stand-in for the Tapjoy SDK class (not the real SDK): only the members this project calls.
package com.tapjoy;

public class Tapjoy {
}
