/*
 * Wraps a Context and a file name to reach one file in the application's private files directory.
 * openFileOutput creates or truncates the file with MODE_PRIVATE, and openFileInput reads it,
 * failing with FileNotFoundException when it does not exist. getFile and getFullName resolve the
 * same name to a File and to an absolute path. The returned streams belong to the caller, who must
 * close them.
 */
package com.welderel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PrivateFile {
    private final Context context;
    private final String baseName;

    public PrivateFile(final Context context, final String baseName) {
	// Both values are checked here so that the openers and getters need no null checks.
	if (context == null || baseName == null) {
	    throw new IllegalArgumentException("context or baseName may not be null");
	}
	this.context = context;
	this.baseName = baseName;
    }


    public FileOutputStream openFileOutput() throws IOException {
	final FileOutputStream fos = context.openFileOutput(baseName, android.content.Context.MODE_PRIVATE);
	return fos;
    }


    public FileInputStream openFileInput() throws IOException {
	final FileInputStream fis = context.openFileInput(baseName);
	return fis;
    }


    public Context getContext() {
	return context;
    }


    /**
     * @return the private file in the application's files directory.
     */
    public File getFile() {
	return context.getFileStreamPath(baseName);
    }


    /**
     * Resolves the name without building an instance, giving the same result as getFile on an
     * instance made with these arguments.
     */
    public static File getFile(final Context context, final String baseName){
	return context.getFileStreamPath(baseName);
    }

    public String getBaseName() {
	return baseName;
    }


    /**
     * @return the absolute path of the private file.
     */
    public String getFullName() {
	return getFile().getAbsolutePath();
    }
}
