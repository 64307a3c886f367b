package com.welderel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** Stores files in context-specific (private) files dir. */
public final class ContextFileStore {
	private final Context context;
	private final String baseName;
	
	
	/** Returns handle to the file with the specified name (but doesn't check it). */
	public static File resolveFile(Context context, String baseName) {
		// baseName is a plain file name in the app's private files directory, without path
		// separators.
		return context.getFileStreamPath(baseName);
	}
	
	
	public ContextFileStore(Context context, String baseName) {
		// Both are required, since every method resolves the file through them.
		if (context==null || baseName==null) throw new IllegalArgumentException("context or baseName may not be null");
		this.context = context;
		this.baseName = baseName;
	}
	
	
	/** Opens {@link FileOutputStream} for this file and returns it. 
	 * @throws FileNotFoundException If this file cannot be created or opened for writing. */
	public FileOutputStream openOutput() throws FileNotFoundException {
		// MODE_PRIVATE replaces any existing content and keeps the file private to the app.
		return context.openFileOutput(baseName, Context.MODE_PRIVATE);
	}
	
	/** Opens {@link FileInputStream} for this file and returns it. 
	 * @throws FileNotFoundException If this file cannot be opened for reading. */
	public FileInputStream openInput() throws FileNotFoundException {
		return context.openFileInput(baseName);
	}
	
	/** Returns handle to the file this object manages. Note that the file might not exist. */
	public File getFile() {
		return context.getFileStreamPath(baseName);
	}
	
	
	public String getBaseName() {
		return baseName;
	}
	
	/**
	 * Absolute path of getFile; the file need not exist.
	 */
	public String getAbsolutePath() {
		return getFile().getAbsolutePath();
	}
}
