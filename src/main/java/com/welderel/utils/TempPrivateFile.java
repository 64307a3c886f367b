package com.welderel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pairs a target file with a temporary one: write to the temp file, then switchTempToFile moves it
 * over the target.
 */
public final class TempPrivateFile {

	private final PrivateFile file;
	private final PrivateFile temporaryFile;
	
	/**
	 * Constructs new TempFile using the file name as the temporary file name.
	 * @param context - context for building the file path and file objects.
	 * @param fileName - name of the file
	 */
	public TempPrivateFile(Context context, String fileName) {
		this(context, fileName, null);
	}

	/**
	 * Constructs new TempFile using the given String as the temporary file name.
	 * @param context - context for building the file path and file objects.
	 * @param fileName - name of the file
	 * @param temporaryFileName - temporary file name to use. can be the same as the file name.
	 */
	public TempPrivateFile(Context context, String fileName, String temporaryFileName) {
		super();	
		this.file = new PrivateFile(context, fileName);
		// With no temporary name, both objects refer to the same file, and switching only checks
		// that it exists.
		String tempName = (temporaryFileName == null ? fileName : temporaryFileName);
		this.temporaryFile = new PrivateFile(context,tempName);
	}

	public TempPrivateFile(PrivateFile privateFile, PrivateFile temporaryPrivateFile) {
	    // Only this constructor rejects null arguments.
	    if (privateFile == null || temporaryPrivateFile == null) {
	        throw new IllegalArgumentException("file or temporaryFile may not be null");
	    }

	    this.file = privateFile;
	    this.temporaryFile = temporaryPrivateFile;
	}
	
	public Context getContext() {
		return this.file.getContext();
	}
	
	public PrivateFile getPrivateFile() throws IOException {
		return this.file;
	}
	
	public File getFile() throws IOException {
		return this.file.getFile();
	}
	
	public FileOutputStream openFileOutput() throws IOException {
		return this.file.openFileOutput();
	}

	public FileInputStream openFileInput() throws IOException {
		return this.file.openFileInput();
	}
	
	public PrivateFile getTempPrivateFile() throws IOException {
		return this.temporaryFile;
	}
	
	public File getTempFile() throws IOException {
		return this.temporaryFile.getFile();
	}
	
	public FileOutputStream openTempFileOutput() throws IOException {
		return this.temporaryFile.openFileOutput();
	}

	public FileInputStream openTempFileInput() throws IOException {
		return this.temporaryFile.openFileInput();
	}
	
	public void switchTempToFile() throws IOException {
		File tempFile = this.temporaryFile.getFile();
		File actualFile = this.file.getFile();
		
		switchTempToFile(tempFile, actualFile);
	}
	
	/**
	 * Throws if the temp file is missing. If both paths are equal, nothing is moved.
	 */
	public static void switchTempToFile(File tempFile, File actualFile) throws IOException {
		if (!tempFile.exists()) {
			throw new IOException("File : [" + tempFile + "] does not exist");
		}

		if (!tempFile.equals(actualFile)) {
			if (actualFile.exists()) {
				// The delete result is ignored. If it fails, renameTo usually fails too and raises
				// IOException. A failure after the delete leaves only the temp file.
				actualFile.delete();
			}
			if (!tempFile.renameTo(actualFile)) {
				throw new IOException("Failed to rename file: [" + tempFile + "] to [" + actualFile + "]");
			}
		}
	}
}
