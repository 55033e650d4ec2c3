/*
 * Contract pairing a lookup name with the class it stands for.
 */
package com.dralatec.traceback.crypto;

public interface LookupSource {
	String getLookupName();
	
	Class getLookupClass();
}
