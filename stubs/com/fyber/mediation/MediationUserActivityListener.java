// Stand-in for the Fyber SDK interface (not the real SDK): only the members this project calls.
package com.fyber.mediation;

public interface MediationUserActivityListener {
}
