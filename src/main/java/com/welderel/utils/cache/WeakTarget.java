/*
 * Base listener that holds its target through a WeakReference, so a pending result does not keep
 * the target alive; hasTarget becomes false once the target is collected.
 */
package com.welderel.utils.cache;

import java.lang.ref.WeakReference;

public abstract class WeakTarget <K,T,D> implements ResultListener<K,D> {
	
	private final WeakReference<T> targetRef;
	
	public WeakTarget (T target) {
		this.targetRef = new WeakReference<T>(target);
	}
	
	@Override
	public boolean hasTarget () {
		return this.getTarget() != null;
	}
	
	public final T getTarget () {
		return this.targetRef.get();
	}

}
