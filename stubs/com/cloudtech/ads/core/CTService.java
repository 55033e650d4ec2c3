// Stand-in for the CloudTech SDK class (not the real SDK): only the members this project calls.
package com.cloudtech.ads.core;

public class CTService {
}
