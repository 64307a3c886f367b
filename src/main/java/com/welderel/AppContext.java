/*
 * Keeps one process-wide Context in a volatile static field. setContext stores it once, and
 * getContext and getString throw IllegalStateException until that happens. A second setContext
 * also throws unless clearContext has released the stored instance first.
 */
package com.welderel;

import android.content.Context;

public class AppContext {
	private static volatile Context context;
	
	public static Context getContext(){
		Context ctx = context;
		if (ctx == null){
			synchronized (AppContext.class){
				ctx = context;
				if (ctx == null){
					throw new IllegalStateException("Application context have not been initialized.");
				}
			}
		}
		return ctx;
	}	
	
	public static String getString(int resourceId) {
		return getContext().getString(resourceId);
	}
	
	public static void setContext(Context context){
		synchronized (AppContext.class){
			if (AppContext.context != null){
				throw new IllegalStateException("Application context have been already set.");
			}
			AppContext.context = context;
		}
	}
	
	public static void clearContext(Context context){
		synchronized (AppContext.class){
			// Compares by identity, so only a caller holding the stored instance can clear it; any
			// other context leaves the field unchanged.
			if (AppContext.context == context){
				AppContext.context = null;
			}
		}
	}
}
