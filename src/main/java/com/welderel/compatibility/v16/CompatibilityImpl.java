/*
 * Inherits every v14 behavior and differs only in reporting enhanced transitions as supported.
 */
package com.welderel.compatibility.v16;

import android.annotation.TargetApi;

@TargetApi(16)
public class CompatibilityImpl extends com.welderel.compatibility.v14.CompatibilityImpl {
	@Override
	public boolean supportsEnhancedTransitions() {
		return true;
	}
}
