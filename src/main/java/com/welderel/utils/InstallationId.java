/*
 * Gives the app an identifier that persists across calls: on first use a random UUID is written to
 * the INSTALLATION file in the app's files directory, and it is read back and cached in a static
 * field. The synchronized method keeps concurrent first calls in one process from racing, and any
 * failure is rethrown as RuntimeException.
 */
package com.welderel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

	private static String cachedInstallationId = null;

	public static synchronized String getInstallationId(Context context) {
		if (cachedInstallationId == null) {
			File installation = new File(context.getFilesDir(), "INSTALLATION");
			try {
				if (!installation.exists())
					createInstallationFile(installation);
				cachedInstallationId = readInstallationId(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return cachedInstallationId;
	}

	private static String readInstallationId(File f) throws IOException {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(f, "r");
			byte[] bytes = new byte[(int) raf.length()];
			raf.readFully(bytes);
			raf.close();
			return new String(bytes);
		} finally {
			if (raf != null)
				raf.close();
		}
	}

	private static void createInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			String id = UUID.randomUUID().toString();
			out.write(id.getBytes());
			out.close();
		} catch (IOException e) {
			try {
				out.close();
			} finally {
				// Deleting the partial file lets the next call create a new id instead of reading
				// a truncated one.
				installation.delete();
			}
			throw e;
		}
	}
}
