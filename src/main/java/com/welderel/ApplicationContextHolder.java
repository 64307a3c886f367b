package com.welderel;

import android.content.Context;

/**
 * Holds context to the application.
 */
public class ApplicationContextHolder {
	
	/**
	 * Written once by set() and read without a lock on the fast path.
	 */
	private static Context sContext;

    /**
     * Returns context to the application.
     */
	public static Context get() {
		Context context = sContext != null ? sContext : AppContext.getContext();
		if (context == null) {
			synchronized (ApplicationContextHolder.class) {
				context = sContext;
				if (context == null) {
		            throw new IllegalStateException("Application context have not been initialized.");
				}
			}
		}
		return context;
	}
	
	/**
	 * Sets context to the application.
	 * Should be invoked only once.
	 */
	public static synchronized void set(Context context) {
		// A second call throws even when passed the same context, so call set() once at startup,
		// before any get().
		if (sContext != null) {
            throw new IllegalStateException("Application context have been already set.");
		}
		sContext = context;
	}
	
}
