/*
 * Static helpers over collections. filter and find test each element with an AcceptFilter, while
 * isEmpty and size treat a null collection as empty.
 */
package com.welderel.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * Simple utility methods for any collection. 
 */
public class CollectionUtils {

	/**
	 * Returns a new list of the accepted elements in iteration order. A null collection throws
	 * NullPointerException from the loop.
	 */
	public static <T> List<T> filter(Collection<T> collection, AcceptFilter<T> filter) {
        List<T> items = new ArrayList<T>();
        for (T item : collection) {
            if (filter.accepts(item)) {
                items.add(item);
            }
        }

		return items;
	}

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
    	return (collection == null) ? 0 : collection.size();
    }

    public static <T> T find(Collection<T> collection, AcceptFilter<T> filter) {
        for (T c : collection) {
            if (filter.accepts(c)) {
                return c;
            }
        }
        
        // Also the result when the first accepted element is itself null, so a null return does
        // not prove there was no match.
        return null;
    }
}
