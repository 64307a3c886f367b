/*
 * Keeps a String-keyed map in memory and persists it whole as one Java-serialized object in a
 * context file. The constructor loads any existing file once. put, get, remove and iteration touch
 * only memory, so changes last only after save(), which clear() calls itself.
 */
package com.welderel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PersistentMap<T> {
	private Context context;
	private String fileName;
	private Map<String, T> entries = new HashMap<String, T>();
	
	public PersistentMap(Context context, String fileName) {
	    // Holding the application context instead of the caller's keeps this map from pinning a
	    // shorter-lived context.
	    if (context != null) context = context.getApplicationContext();
	    if (context == null || fileName == null) throw new IllegalArgumentException("context or fileName may not be null");
        this.context = context;
        this.fileName = fileName;
        load();
	}
	
	private void load() {
	    File file = ContextFileStore.resolveFile(context,fileName);
	    // With no file yet, the map stays as the empty HashMap from the field initializer.
	    if (!file.exists()) return;
	    FileInputStream in = null;
	    ObjectInputStream ois = null;
	    try {
	        in = new FileInputStream(file); 
	        ois = new ObjectInputStream(in);
	        // The generic cast is unchecked, so a stored map with other value types fails only
	        // later, where a value is used as T.
	        entries = (Map<String, T>)ois.readObject();
	    } catch (Exception e) {
	    	if (DebugLog.isWarningEnabled()) DebugLog.logWarningThrowable("com.galletix", e.getMessage(), e);
	    } finally {
	        DataStreams.closeAll(ois, in);
	    }
	}
	
	public void save() {
		ContextFileStore fileStore = new ContextFileStore(context, fileName);
		File f = fileStore.getFile();
		// The old file is removed before a new output stream is opened on it.
		if(f.exists())
			f.delete();
		
	    FileOutputStream out = null;
	    ObjectOutputStream oos = null;
	    try {
	        out = fileStore.openOutput();
	        oos = new ObjectOutputStream(out);
	        oos.writeObject(entries);
	    } catch (Exception e) {
	    	if (DebugLog.isWarningEnabled()) DebugLog.logWarningThrowable("com.galletix", e.getMessage(), e);
	    } finally {
	        DataStreams.closeBoth(oos, out);
	    }
	}
	
	public void put(String key, T value) {
	    if (entries.containsKey(key))
	        entries.remove(key);
		entries.put(key, value);
	}
	
	public Iterator<Map.Entry<String, T>> entryIterator() {
	    return entries.entrySet().iterator();
	}
	public T get(String key) {
		return entries.get(key);
	}
	
    public void clear() {
        entries = new HashMap<String, T>();
        save();
    }

    public void remove(String key) {
        entries.remove(key);    
    }

    public boolean containsKey(String key) {
        return entries.containsKey(key);   
    }
}
