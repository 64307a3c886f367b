package com.welderel.lifecycle;

/**
 * Implementations receive the answer to a permission request and report their state through
 * isRunning.
 */
public interface PermissionListener {
	void onPermissionGranted();
	void onPermissionDenied();
    boolean isRunning();
}
