/*
 * Pairs a destination file with a temporary file. Content goes to the temporary one first and is
 * then moved into place with commit or discarded with rollback. Both stores are fixed at
 * construction and must not be null.
 */
package com.welderel.utils;

import java.io.File;
import java.io.IOException;

public final class AudioFile {

	private final ContextFileStore file;
	private final ContextFileStore tempFile;
	
	public AudioFile(ContextFileStore file, ContextFileStore temporaryFile) {
		if (file == null || temporaryFile == null) {
			throw new IllegalArgumentException("file or temporaryFile may not be null");
		}
		this.file = file;
		this.tempFile = temporaryFile;
	}

	/**
	 * A source equal to the target does nothing. Otherwise an existing target is deleted before
	 * File.renameTo, so if the rename then fails the old target is already gone.
	 */
	public static void moveFile(File sourceFile, File targetFile) throws IOException {
		if (!sourceFile.exists()) {
			throw new IOException("File : ["+sourceFile+"] does not exist");
		}
		if (!sourceFile.equals(targetFile)) {
			if (targetFile.exists()) {
				targetFile.delete();
			}
			if (!sourceFile.renameTo(targetFile)) {
				throw new IOException("Failed to rename file: ["+sourceFile+"] to ["+targetFile+"]");
			}
		}
	}

	public ContextFileStore getTempFileHandle() {
		return tempFile;
	}

	public File getTempFile() {
		return tempFile.getFile();
	}
	
	public void commit() throws IOException {
		File src = tempFile.getFile();
		File dst = file.getFile();
		moveFile(src, dst);
	}
	
	public void rollback() {
		File temp = tempFile.getFile();
		// The equality check stops rollback from deleting the destination when both handles point
		// to the same file.
		if (!temp.equals(file.getFile()) && temp.exists()) {
			//noinspection ResultOfMethodCallIgnored
			temp.delete();
		}
	}
	
}
