/*
 * Three flags the map fragment uses to coordinate refreshes: loaded, scheduled and forced. Every
 * accessor locks this instance. The fragment and controller lock the same instance around
 * multi-step checks, so it doubles as their shared lock.
 */
package com.welderel.gms.maps.impl.web;

final class FragmentState {
	private boolean loaded;
	private boolean scheduled;
	private boolean forced = false;

	public void setLoaded(boolean loaded) {
		synchronized(this) {
			this.loaded = loaded;
		}
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	public void setScheduled(boolean scheduled) {
		synchronized(this) {
			this.scheduled = scheduled;
		}
	}

	public synchronized boolean isScheduled() {
		return scheduled;
	}

	public void setForced(boolean forced) {
		synchronized(this) {
			this.forced = forced;
		}
	}

	public synchronized boolean isForced() {
		return forced;
	}
}
