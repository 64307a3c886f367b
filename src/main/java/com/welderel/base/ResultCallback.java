/*
 * Generic callback receiving an enabled toggle and a typed result.
 */
package com.welderel.base;

public interface ResultCallback<T> {
	void onToggle(boolean enabled);
	void onResult(T result);
}
