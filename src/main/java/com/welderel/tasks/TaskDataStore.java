/*
 * Keeps one TaskDataMap in memory and mirrors it to a single private binary file. The map is
 * loaded lazily by getTaskDataMap on first use. Methods that change it, other than clearTasks,
 * then call save, which rewrites the whole file and turns a failed write into an IOException for
 * the caller. A Context must be supplied, by constructor or setContext, before any read or write.
 * Without one, loading falls back to an empty map and every save fails.
 */
package com.welderel.tasks;

import android.content.Context;

import com.welderel.utils.BinarySerializable;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.Log2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Set;

class TaskDataStore {
	
	private static final String logTag = TaskDataStore.class.getSimpleName();
	
	private static final String TASK_DATA_FILENAME = "task_data.bin";
	
	/**
	 * Written first in the file and compared on read; a mismatch makes readFile throw
	 * IOException("corrupt").
	 */
	private static final int TASK_DATA_MAGIC = 0x0123551F;
	
	/**
	 * Must match exactly on read and no other version is accepted, so changing it makes existing
	 * files unreadable; they then load as an empty map.
	 */
	private static final int TASK_DATA_VERSION = 1;
	
	/**
	 * Selects the payload reader in readFile; any other value throws IOException("corrupt").
	 */
	private static final int TYPE_TASK_DATA_MAP = 1;

	private Context context;
	
	/**
	 * Null until getTaskDataMap first runs; save replaces it with the map it is given.
	 */
	private TaskDataMap taskDataMap;
	
	/**
	 * Leaves the context null, so setContext must be called before the store reads or writes.
	 */
	public TaskDataStore() {
		this(null);
	}
	
	public TaskDataStore(Context context) {
		this.context = context;
	}
	
	private TaskDataMap readTaskDataMap(DataInputStream dataIn) throws IOException {
		TaskDataMap map = new TaskDataMap();
		map.internalize(dataIn);
		return map;
	}
	
	/**
	 * File layout, shared with writeFile: int magic, int version, a boolean byte, then the payload
	 * only if that byte is true. A false byte returns null, which getTaskDataMap replaces with an
	 * empty map.
	 */
	private Object readFile(String filename, int type, int magic, int version) throws IOException {
		Object object = null;
		Context context = this.context;
		// Thrown before any stream is opened; getTaskDataMap and save catch it as a generic
		// Exception.
		if (null == context) {
			throw new IllegalStateException();
		}
		
		FileInputStream in = null;
		DataInputStream dataIn = null;
		
		try {
			final ContextFileStore fileStore = new ContextFileStore(context, filename);
			in = fileStore.openInput();
			
			final BufferedInputStream buffIn = new BufferedInputStream(in, 2048);
			dataIn = new DataInputStream(buffIn);
			
			int filemagic = dataIn.readInt();
			
			if (magic != filemagic) {
				throw new IOException("corrupt");
			}
			
			final int fileversion = dataIn.readInt();
			
			if (fileversion != version) {
				throw new IOException("corrupt");
			}
			
			final boolean notnull = DataStreams.readBooleanByte(dataIn);
			
			if (notnull) {
				switch (type) {
				case TYPE_TASK_DATA_MAP:
					object = readTaskDataMap(dataIn);
					break;
				
				default:
					throw new IOException("corrupt");
				}
			}
		} finally {
			DataStreams.closeAll(dataIn, in);
		}
		return object;
	}
	
	private void writeFile(BinarySerializable serializable, String filename, int magic, int version) throws IOException {
		Context context = this.context;
		if (null == context) {
			throw new IllegalStateException();
		}
		
		FileOutputStream out = null;
		DataOutputStream dataOut = null;
		
		try {
			final ContextFileStore fileStore = new ContextFileStore(context, filename);
			
			out = fileStore.openOutput();
		
			final BufferedOutputStream buffOut = new BufferedOutputStream(out, 2048);
			
			dataOut = new DataOutputStream(buffOut);
			
			dataOut.writeInt(magic);
			dataOut.writeInt(version);
			// A null serializable writes only the false flag, which readFile reads back as a null
			// object.
			if (null == serializable) {
				DataStreams.writeBoolean(dataOut, false);
			} else {
				DataStreams.writeBoolean(dataOut, true);
				
				serializable.externalize(dataOut);
			}
		} finally {
			DataStreams.closeBoth(dataOut, out);
		}
	}
	
	private boolean save(TaskDataMap taskDataMap) {
		boolean saved = false;
		try {
			// The cache is updated before writing, so it holds the new map even if the write then
			// fails.
			if (this.taskDataMap != taskDataMap) {
				this.taskDataMap = taskDataMap;
			}
			saveToFile(taskDataMap);
			saved = true;
		} catch (IOException e) {
			if (Log2.isInfoEnabled()) {
				Log2.logInfo(logTag, "Failed to save taskDataMap: " + e);
			}
		} catch (Exception e) {
			Log2.logWarningThrowable(logTag, "Unexpected error while saving taskDataMap: " + e.getMessage(), e);
		}
		return saved;
	}
	
	/**
	 * Writes the file only when setEnabled reports a change and returns true in that case; an
	 * unchanged flag writes nothing and returns false.
	 */
	private boolean saveIfNeeded(boolean enabled) throws IOException {
		final TaskDataMap taskDataMap = getTaskDataMap();
		boolean saved = false;
		if (taskDataMap.setEnabled(enabled)) {
			if (!save(taskDataMap)) {
				throw new IOException("Failed to save");
			}
			saved = true;
		}
		return saved;
	}
	
	private void saveToFile(TaskDataMap taskDataMap) throws IOException {
		writeFile(taskDataMap, TASK_DATA_FILENAME, TASK_DATA_MAGIC, TASK_DATA_VERSION);
	}
	
	/**
	 * A missing file, any load failure or a null payload yields a fresh empty map. That map is
	 * cached, so later calls do not retry the file.
	 */
	private TaskDataMap getTaskDataMap() {
		TaskDataMap taskDataMap = this.taskDataMap;
		if (taskDataMap == null) {
			try {
				taskDataMap = loadTaskDataMap();
			} catch (FileNotFoundException e) {
				// no saved data yet, start with an empty map
			} catch (IOException e) {
				if (Log2.isInfoEnabled()) {
					Log2.logInfo(logTag, "Failed to load taskDataMap: " + e);
				}
			} catch (Exception e) {
				Log2.logWarningThrowable(logTag, "Unexpected error while loading taskDataMap: " + e.getMessage(), e);
			}
			if (taskDataMap == null)  {
				taskDataMap = new TaskDataMap();
			}
			this.taskDataMap = taskDataMap;
		}
		return taskDataMap;
	}
	
	private TaskDataMap loadTaskDataMap() throws IOException {
		return (TaskDataMap)readFile(TASK_DATA_FILENAME, TYPE_TASK_DATA_MAP, TASK_DATA_MAGIC, TASK_DATA_VERSION);
	}
	
	public LinkedHashMap<Integer,TaskRecord> getTaskRecords(final Set<Integer> taskIds) {
		return getTaskDataMap().copyExcept(taskIds);
	}
	
	public void removeTaskById(int taskId) throws IOException {
		TaskDataMap taskDataMap = getTaskDataMap();
		// Writes the file only when removeKey reports that the key was present.
		if (taskDataMap.removeKey(taskId)) {
			if (!save(taskDataMap)) {
				throw new IOException("Failed to save");
			}
		}
	}
	
	public void removeTasksBefore(long before) throws IOException {
		final TaskDataMap taskDataMap = getTaskDataMap();
		// Writes the file only when setInterval reports a change.
		if (taskDataMap.setInterval(before)) {
			if (!save(taskDataMap)) {
				throw new IOException("Failed to save");
			}
		}
	}
	
	public void setContext(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		this.context = context;
	}
	
	/**
	 * The records are added and, with forceDisabled, the map is disabled before the single save,
	 * so both changes reach the file together. The file is written even when nothing changed.
	 */
	public void storeRecords(TaskRecord[] records, boolean forceDisabled) throws IOException {
		final TaskDataMap taskDataMap = getTaskDataMap();
		
		taskDataMap.putAll(records);

		if (forceDisabled) {
			taskDataMap.setEnabled(false);
		}

		if (!save(taskDataMap)) {
			throw new IOException("Failed to save");
		}
	}
	
	public boolean isEmpty() {
		return !getTaskDataMap().isEmpty();
	}
	
	public boolean flushChanges() throws IOException {
		return saveIfNeeded(false);
	}

	public boolean clearTasks() {
		// Changes only the cached map and writes no file. A later flushChanges calls
		// setEnabled(false) and saves only if that reports a change.
		final TaskDataMap taskDataMap = getTaskDataMap();
		return taskDataMap.setEnabled(true);
	}
	
	public long getLastTime() {
		final TaskDataMap taskDataMap = getTaskDataMap(); 
		return taskDataMap.getInterval();
	}
	
}
