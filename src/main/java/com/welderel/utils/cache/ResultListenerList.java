/*
 * Fans one result out to many listeners held in a Vector and prunes listeners whose targets are
 * gone. Each loop synchronizes on the Vector, the same monitor that its own methods such as add
 * use, so additions cannot interleave with delivery or pruning.
 */
package com.welderel.utils.cache;

import com.welderel.utils.DebugLog;

import java.util.Vector;

public final class ResultListenerList <K,D> implements ResultListener <K,D> {
	
	private final Vector<ResultListener<K,D>> listeners = new Vector<ResultListener<K,D>>();
	
	public ResultListenerList() {
	}
	
	public final void addListener (ResultListener<K,D> listener) {
		// Null and the list itself are ignored, so delivery cannot recurse into this list;
		// duplicates are not filtered and are called once per entry.
		if (listener != null && listener != this) {
			this.listeners.add(listener);
		}
	}

	@Override
	public void onResult(final K k, final D result,	final boolean isError, final int status) {
		
		synchronized (this.listeners) {
			// The size is read once. An exception from one listener is logged at info level, and
			// the remaining listeners still receive the result.
			for (int i = 0, count = this.listeners.size(); i < count; i++) {
				
				ResultListener<K,D> listener = this.listeners.elementAt(i);
				
				if (listener != null) try {
					listener.onResult(k, result, isError, status);
				}
				catch (Exception ex) {
					if (DebugLog.isInfoEnabled()) {
						DebugLog.logInfo("com.example.app", "setDataToWhileOnUiThread() failed : " + ex);
					}
				}

			}
		}
	}
	
	public boolean containsListener(ResultListener<K,?> listener) {
		
		boolean found = false;
		
		synchronized (this.listeners) {
			for (int i = 0, count = this.listeners.size(); i < count; i++) {
				// Matches by identity, not by equals.
				if (listener == this.listeners.elementAt(i)) {
					found = true;
					break;
				}
			}
		}
		
		return found;
	}

	@Override
	public boolean hasTarget () {
		
		synchronized (this.listeners) {
			// Walks from the end, removing null or dead listeners, and returns true at the first
			// live one. Only dead entries after the last live listener are removed, and walking
			// backwards keeps the lower indexes valid while removing.
			for (int i = this.listeners.size() - 1; i >= 0; i--) {
				ResultListener<K,D> listener = this.listeners.elementAt(i);
				if (listener == null || !listener.hasTarget()) {
					this.listeners.removeElementAt(i);
					continue;
				}
				return true;
			}
		}
		
		return false;
	}

}
