// Stand-in for the Smaato SDK class (not the real SDK): only the members this project calls.
package com.smaato.soma.bannerutilities.constant;

public class Values {
}
