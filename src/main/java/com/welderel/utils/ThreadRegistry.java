/*
 * Keeps key-value entries in a Vector, each wrapped by a ReferenceFactory so that keys are held
 * strongly or weakly. Entries whose key has become null are dropped. Lookups scan from the end,
 * compare keys by identity and prune dead entries they pass. put and remove also run maybeCleanup,
 * which trims dead entries at the tail and does a full sweep once its counter reaches maxSize.
 */
package com.welderel.utils;

import java.util.Vector;

public final class ThreadRegistry {

	private static final StrongReferenceFactory STRONG_FACTORY = new StrongReferenceFactory();
	private static final WeakReferenceFactory WEAK_FACTORY = new WeakReferenceFactory();

	private final Vector<ReferenceEntry> entries;
	private final int maxSize;
	private int cleanupCounter;
	private final ReferenceFactory factory;

	/**
	 * Weak keys are the default, so a registered key can still be collected and its entry pruned
	 * later.
	 */
	public static ReferenceFactory defaultFactory() {
		return WEAK_FACTORY;
	}

	public ThreadRegistry(final ReferenceFactory refFactory) {
		this(refFactory, 0x10);
	}

	public ThreadRegistry(final ReferenceFactory refFactory, final int cleanupSize) {
		// A null factory falls back to weak entries. A non-positive cleanupSize becomes 0, which
		// makes every maybeCleanup call a full sweep.
		this.factory = refFactory != null ? refFactory : new WeakReferenceFactory();
		this.maxSize = cleanupSize > 0 ? cleanupSize : 0;
		this.cleanupCounter = 0;
		this.entries = new Vector<ReferenceEntry>(3);
	}

	public static final ThreadRegistry create() {
		return new ThreadRegistry(defaultFactory());
	}

	/**
	 * The scan stops at the first identical key, so entries at lower indexes than the match are
	 * neither checked nor pruned.
	 */
	private int findIndex(final Object key) {
		if (key != null) {
			synchronized (this.entries) {
				for (int i = this.entries.size() - 1; i >= 0; --i) {
					final Object candKey = this.entries.elementAt(i).get();
					if (candKey == key) {
						return i;
					}
					if (candKey == null) {
						this.entries.removeElementAt(i);
					}
				}
			}
		}
		return -1;
	}

	private void maybeCleanup() {
		synchronized (this.entries) {
			// With the default size 16, calls 1 to 16 each trim the tail and raise the counter to
			// 16. Call 17 sweeps everything and resets the counter to 0.
			if (this.cleanupCounter >= this.maxSize) {
				this.cleanupAll();
			} else {
				++this.cleanupCounter;
				this.cleanupTail();
			}

		}
	}

	private void cleanupAll() {
		synchronized (this.entries) {
			if (this.cleanupCounter != 0) {
				this.cleanupCounter = 0;
			}
			for (int i = this.entries.size() - 1; i >= 0; --i) {
				if (this.entries.elementAt(i).get() == null) {
					this.entries.removeElementAt(i);
				}
			}
			// The Vector is shrunk only when its spare capacity exceeds 25 slots, so small
			// removals do not reallocate it.
			if (this.entries.size() + 25 < this.entries.capacity()) {
				this.entries.trimToSize();
			}
		}
	}

	private void cleanupTail() {
		synchronized (this) {
			synchronized (this.entries) {
				for (int i = this.entries.size() - 1; i >= 0; --i) {
					// Trimming stops at the last live entry, so dead entries further forward wait
					// for a full sweep.
					if (this.entries.elementAt(i).get() != null) {
						break;
					}
					this.entries.removeElementAt(i);
				}
				if (this.entries.size() + 25 < this.entries.capacity()) {
					this.entries.trimToSize();
				}
			}
		}
	}

	public ReferenceEntry remove(final Object key) {
		ReferenceEntry result = null;
		synchronized (this.entries) {
			final int pos = key != null ? this.findIndex(key) : -1;
			if (pos >= 0) {
				result = this.entries.elementAt(pos);
				// The matched entry's key is cleared before the entry is returned, so its get then
				// yields null.
				result.clear();
				this.entries.removeElementAt(pos);
			}
			this.maybeCleanup();
		}
		return result;
	}

	public void put(final Object key, final Object value) {
		synchronized (this.entries) {
			// Cleanup runs before the lookup, so the scan meets fewer dead entries.
			if (!this.entries.isEmpty()) {
				this.maybeCleanup();
			}
			if (key != null) {
				final int pos = this.findIndex(key);
				if (pos < 0) {
					// When the factory returns null, nothing is stored.
					final ReferenceEntry entry = factory.create(key, value);
					if (entry != null) {
						entries.addElement(entry);
					}
				} else {
					// An existing key keeps its slot and only its value is replaced.
					this.entries.elementAt(pos).set(value);
				}
			}
		}
	}

	public boolean containsKey(final Object key) {
		return this.findIndex(key) >= 0;
	}

	/**
	 * size sweeps first, so only live entries are counted.
	 */
	public int size() {
		synchronized (this.entries) {
			this.cleanup();
			return this.entries.size();
		}
	}

	public int indexOf(final Object key) {
		return this.findIndex(key);
	}

	public void cleanup() {
		this.cleanupAll();
	}

	/**
	 * Collects what each entry's get returns, which for StrongEntry and WeakEntry is the key.
	 * Returns null, not an empty Vector, when no entry is live.
	 */
	public Vector<Object> values() {
		Vector<Object> result = null;
		synchronized (this.entries) {
			final int count = this.entries.size();
			for (int i = 0; i < count; ++i) {
				final Object value = this.entries.elementAt(i).get();
				if (value != null) {
					if (result == null) {
						result = new Vector<Object>();
					}
					result.addElement(value);
				}
			}
		}
		return result;
	}

	public Vector<Object> drain() {
		Vector<Object> result = null;
		synchronized (this.entries) {
			result = this.values();
			// All entries are dropped after the snapshot is taken, and the sweep then resets the
			// counter and trims capacity.
			this.entries.removeAllElements();
			this.cleanup();
		}
		return result;
	}

}
