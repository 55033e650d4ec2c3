// Stand-in for the ironSource SDK class (not the real SDK): only the members this project calls.
package com.ironsource.mediationsdk;

public class IronSource {
}
