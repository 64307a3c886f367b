/*
 * Persists a queue's records to a gzip file and moves incoming records into that queue. The file
 * holds formatId, a record count and then each record, and load reads it back into the queue's
 * list only once. mergeAndSave and flushPending take the worker buffer's records under the
 * buffer's lock and release that lock. They then merge and write under the queue's lock, so
 * neither method holds both locks at once.
 */
package com.galletix.reporting;

import android.content.Context;

import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

abstract class ReportingStore<T extends Reportable> {

	private final int formatId;
	private final String fileName;
	final ReportingBuffer<T> owner;

	ReportingStore(String fileName, int formatId, ReportingBuffer<T> owner) {
		this.fileName = fileName;
		this.formatId = formatId;
		this.owner = owner;
	}

	/**
	 * Pausing the queue first makes later load calls skip reading; the list is cleared, so a
	 * missing file leaves it empty.
	 */
	private void loadFromFile(Context context, LinkedList<T> list) throws IOException {
		if (context == null) {
			throw new IllegalStateException();
		}
		owner.state.setPaused(true);
		list.clear();
		FileInputStream in = null;
		FilterInputStream gin = null;
		DataInputStream din = null;
		ContextFileStore file = null;
		try {
			file = new ContextFileStore(context, fileName);
			if (!file.getFile().exists()) {
				return;
			}
			in = file.openInput();
			// File exists, read it
			gin = new GZIPInputStream(in);
			din = new DataInputStream(gin);
			readRecords(din, list);
		} finally {
			DataStreams.closeAll(din != null ? din : gin, in);
		}
	}

	private void saveToFile(Context context, LinkedList<T> list) throws IOException {
		if (context == null) {
			throw new IllegalStateException();
		}
		
		DataOutputStream dos = null;
		FileOutputStream os = null;
		FilterOutputStream gout = null;
		ContextFileStore file = null;
		try {
			file = new ContextFileStore(context, fileName);
			os = file.openOutput();
			gout = new GZIPOutputStream(os);
			dos = new DataOutputStream(gout);
			writeRecords(dos, list);
		} finally {
			DataStreams.closeAll(dos != null ? dos : gout, os);
		}
	}

	/**
	 * Failures are logged, not thrown, and the file is read only while the queue is not yet
	 * paused.
	 */
	void load(Context context) {
		Exception da = null;
		try {
			// Load
			synchronized (owner.state) {
				if (owner.state.isPaused()) {
					// Nothing to do
				} else {
					loadFromFile(context, owner.state.records);
				}
			}
		} catch (Exception e) {
			da = e;
		}
		if (da != null) {
			if (DebugLog.isWarningEnabled()) {
				owner.logError("Failed to load data: " + da, da);
			}
		}
	}

	/**
	 * A wrong format id or a negative count throws IOException, which load logs. A count over 500
	 * is clamped: a stored count of 700 reads the first 500 records and leaves the rest unread.
	 */
	protected void readRecords(DataInputStream din, LinkedList<T> list) throws IOException {
		int fId = din.readInt();
		if (fId != formatId) {
			throw new IOException("corrupt");
		}
		int size = din.readInt();
		if (size < 0) {
			throw new IOException("corrupt");
		}
		if (size > 500) {
			if (DebugLog.isWarningEnabled()) {
				owner.logWarning("size of list is bigger than max: " + size + " > 500");
			}
			size = 500;
		}
		while (size > 0) {
			size--;
			T r = newReportable();
			r.internalize(din);
			list.add(r);
		}
	}

	protected void writeRecords(DataOutputStream dos, LinkedList<T> list) throws IOException {
		int size = list.size();
		dos.writeInt(formatId);
		dos.writeInt(size);
		if (size > 0) {
			ReportingEventOutputStream out = ReportingEventOutputStream.create();
			for (T req : list) {
				req.writeEvent(dos, out);
			}
		}
	}

	abstract T newReportable();

	/**
	 * An empty buffer leaves the queue and the file untouched. Otherwise the buffer is snapshotted
	 * and cleared, appended to the queue under the 500 cap and saved, and then threads waiting on
	 * the buffer are woken.
	 */
	void mergeAndSave(Context context) {
		try {
			ArrayList<T> pending = null;
			// Get pending and clear storage
			synchronized (owner.buffer) {
				if (owner.buffer.records.size() > 0) {
					pending = new ArrayList<T>(owner.buffer.records);
					owner.buffer.records.clear();
					owner.buffer.pendingFlags &= ~0xc;
				}
				owner.buffer.pendingFlags &= ~2;
			}
			// Merge and save
			if (pending != null) {
				synchronized (owner.state) {
					ReportingManager.addAllCapped(owner.state.records, pending);
					trySave(context);
				}
				synchronized (owner.buffer) {
					owner.buffer.notifyAll();
				}
			}
		} catch (Exception e) {
			if (DebugLog.isWarningEnabled()) {
				DebugLog.logWarningThrowable("com.galletix", "Failed to merge data and save: " + e, e);
			}
		}
	}

	/**
	 * Unlike mergeAndSave, this replaces the queue with the pending records, so an empty buffer
	 * empties the queue and saves an empty file.
	 */
	void flushPending() {
		ArrayList<T> pending = null;
		// Get pending and clear storage
		synchronized (owner.buffer) {
			if (owner.buffer.records.size() > 0) {
				pending = new ArrayList<T>(owner.buffer.records);
				owner.buffer.records.clear();
			}
			owner.buffer.pendingFlags &= ~0xc;
		}
		// Merge and save
		boolean saved = false;
		synchronized (owner.state) {
			// Try to store the pending records
			owner.state.records.clear();
			ReportingManager.addAllCapped(owner.state.records, pending);
			// getContext may return null here; saveToFile then throws, trySave catches it, and the
			// result is false.
			saved = trySave(owner.getContext());
		}
		if (!saved) {
			// Failed to save
			if (DebugLog.isWarningEnabled()) {
				owner.logWarning("Failed to save div data");
			}
		}
	}

	/**
	 * Callers already holding the queue lock can call this, since Java monitors are reentrant;
	 * errors are logged and reported as false.
	 */
	boolean trySave(Context context) {
		boolean saved = false;
		Exception da = null;
		try {
			synchronized (owner.state) {
				saveToFile(context, owner.state.records);
				saved = true;
			}
		} catch (Exception e) {
			da = e;
		}
		if (da != null && DebugLog.isWarningEnabled()) {
			DebugLog.logWarningThrowable("com.galletix", "Failed to save file: " + da, da);
		}
		return saved;
	}
}
