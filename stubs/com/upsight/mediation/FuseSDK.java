// Stand-in for the Upsight (Fuse) SDK class (not the real SDK): only the members this project calls.
package com.upsight.mediation;

public class FuseSDK {
}
