package com.galletix.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruUtils
{
	// LRU (Least Recently Used) cache implementation.
	//
	// Uses Java library implementation, assummes that code using this is wrapped with
	// synchronised blocks when appropriate
	public static class SimpleLruCache<K, V> extends LinkedHashMap<K, V>
	{
		private static final long serialVersionUID = 3992775728448878922L;

		private final int maxSize;
		
		public SimpleLruCache(int maxSize)
		{
			// Access order (true) makes get() move an entry to the youngest end, which is what
			// makes eviction least-recently-used rather than insertion order.
			super((maxSize <= 0 ? 1 : maxSize) + 1, 1.1f, true);
			
			this.maxSize = maxSize > 0 ? maxSize : 1;
		}
		
		public int getMaxSize()
		{
			return maxSize;
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
		{
			// Runs after every insert and drops at most one entry, so size never grows past
			// maxSize. A non-positive size was already clamped to 1.
			return size() > maxSize;
		}
	}
}
