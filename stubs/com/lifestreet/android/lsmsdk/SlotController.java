// Stand-in for the LifeStreet SDK class (not the real SDK): only the members this project calls.
package com.lifestreet.android.lsmsdk;

public class SlotController {
}
