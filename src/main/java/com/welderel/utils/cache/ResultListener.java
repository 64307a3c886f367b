/*
 * Receives a keyed result with an error flag and a status, and reports whether its target still
 * exists.
 */
package com.welderel.utils.cache;

public interface ResultListener <K, D> {
	
	public boolean hasTarget ();
	
	void onResult(K k, D result, boolean isError, int status);
	
}
