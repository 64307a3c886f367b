/*
 * Supplies the keys that DataManager reprioritises at each flush.
 */
package com.welderel.utils.cache;

import java.util.Vector;

public interface HighPriorityKeyProvider<K> {
	Vector<K> getHighPriorityKeys(Object host);
}
