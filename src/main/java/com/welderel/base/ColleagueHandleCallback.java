/*
 * Callback with a single no-argument, no-result notification method for implementers.
 */
package com.welderel.base;

public interface ColleagueHandleCallback {
	
	public void tellAcolleagueHandle();

}
