package com.welderel.lifecycle;

/**
 * Implementations receive start and stop callbacks and report their state through isRunning.
 */
public interface LifecycleListener {
	void onStart2();
	void onStop2();
    boolean isRunning();
}
