/*
 * Tracks which key a display target has asked for and which key's result has actually reached it,
 * so a load can be skipped and late results can be dropped. claimKey and setCurrentKey record the
 * requested key, and subclasses call setPendingKey when a result is delivered. Every
 * read-modify-write goes through the shared lock, which subclasses also use.
 */
package com.welderel.utils.cache;

import com.welderel.utils.ObjectUtils;

public abstract class AbstractImageTarget <K,T,D> extends WeakTarget<K, T, D> {
	
	private volatile K pendingKey; // key whose result was delivered to the target
	private volatile K currentKey; // key logically loaded in target
	private volatile boolean active = false;
	protected final Object lock = new Object();
	
	public AbstractImageTarget(T target) {
		super(target);
	}
	
	protected final void setPendingKey (K key) {
		this.pendingKey = key;
	}
	
	/**
	 * Returns true, changing nothing, only when the target is active and both keys equal key.
	 * Otherwise it records key as requested, clears the delivered key and returns false so the
	 * caller loads it. Example: a fresh claimKey("a") gives false, a delivery of "a" sets the
	 * pending key, and claimKey("a") then gives true.
	 */
	public boolean claimKey(K key) {
		
		boolean result = true;
		
		synchronized (this.lock) {
			
			boolean keyIsLoaded = this.active &&
				ObjectUtils.equalsNullSafe(this.currentKey, key) &&
				ObjectUtils.equalsNullSafe(this.pendingKey, key);

			if (!keyIsLoaded) {
				this.active = true;
				this.currentKey = key;
				this.pendingKey = null;
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike claimKey, this leaves pendingKey as it is, so a result already delivered for the same
	 * key still counts as loaded.
	 */
	public final void setCurrentKey (K key) {
		synchronized (this.lock) {
			this.active = true;
			this.currentKey = key;
		}
	}
	
	protected final K getCurrentKey () {
		return this.currentKey;
	}
	
	/**
	 * Only deactivates when no key is current; a target holding a key stays active.
	 */
	public void reset() {
		synchronized (this.lock) {
			if (this.active && this.currentKey == null) {
				this.active = false;
			}
		}
	}
	
	/**
	 * Compares the requested and delivered keys with ObjectUtils.equalsNullSafe, without looking
	 * at the active flag.
	 */
	public boolean isKeyLoaded() {
		synchronized (this.lock) {
			return ObjectUtils.equalsNullSafe(this.currentKey, this.pendingKey);
		}
	}
}
