/*
 * Keeps a TaskDataMap of TaskRecords in a memory cache and persists it to the private file
 * task_data.bin. The file holds a signature int, a version int, a present flag and then the map's
 * externalized data. Each public operation gets the map through loadTasks, which reads the file
 * only while the cache is empty and falls back to an empty map on any load failure. It then
 * changes the map and, when the change is reported, writes the whole map back through saveTasks; a
 * failed save becomes an IOException for the caller.
 */
package com.welderel.tasks;

import android.content.Context;

import com.welderel.utils.Externalizable;
import com.welderel.utils.IOUtils;
import com.welderel.utils.PrivateFile;
import com.welderel.utils.Wlg;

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

class TaskData
{
	private static final String TAG = TaskData.class.getSimpleName();

	private static final String TASK_DATA_FILE = "task_data.bin";

	private static final int TASK_DATA_STREAM_SIGNATURE = 19092767;
	private static final int TASK_DATA_STREAM_VERSION = 1;

	private static final int OBJECT_TYPE_TASK_DATA = 1;

	private static final int FILE_BUFFER_SIZE = 2048;

// instance data members
	private Context mContext;
	/**
	 * Filled by loadTasks or saveTasks and never set back to null here, so once loaded the file is
	 * not read again.
	 */
	private TaskDataMap mTaskDataMap;

// construction/init/finish

	public TaskData()
	{
		// With no Context, doLoadMainObject and doSaveMainObject throw IllegalStateException.
		// loadTasks and saveTasks catch it, so loads yield an empty map and saves report failure
		// until init is called.
		this(null);
	}

	public TaskData(Context ctx)
	{
		mContext = ctx;
	}

	public void init(Context ctx)
	{
		if(ctx==null) throw new IllegalArgumentException();

		mContext = ctx;
	}

// common object load

	private Object doLoadMainObject(String fileName, int type, int streamSignature, int streamVersion) throws IOException, ClassNotFoundException
	{
		Context ctx = mContext;

		if(ctx == null) throw new IllegalStateException();

		FileInputStream fileInStream = null;
		DataInputStream objInStream = null;

		try {
			PrivateFile dataFile = new PrivateFile(ctx, fileName);

			fileInStream = dataFile.openFileInput();
			BufferedInputStream bufferedStream = new BufferedInputStream(fileInStream, FILE_BUFFER_SIZE);
			objInStream = new DataInputStream(bufferedStream);

			// Signature and version must both match exactly; a file of any other version is
			// rejected as corrupt rather than converted.
			int fileSignature = objInStream.readInt();
			if(fileSignature != streamSignature) throw new IOException("corrupt");

			int fileVersion = objInStream.readInt();
			if(fileVersion != streamVersion) throw new IOException("corrupt");

			// A false flag means null was saved; null is returned, and loadTasks replaces it with
			// an empty map.
			boolean notNull = IOUtils.readBoolean(objInStream);

			if(!notNull) return null;

			switch(type) {
				default:
					throw new IOException("corrupt");
				case OBJECT_TYPE_TASK_DATA:
					return doReadTaskDataMap(objInStream);
			}
		}
		finally {
			// Runs on the early null return as well, so both streams are handed over for closing
			// on every path.
			IOUtils.closeStreams(objInStream, fileInStream);
		}
	}

	private TaskDataMap doReadTaskDataMap(DataInputStream objInStream) throws IOException
	{
		TaskDataMap dataMap = new TaskDataMap();

		dataMap.internalize(objInStream);

		return dataMap;
	}

	private void doSaveMainObject(Externalizable obj, String fileName, int streamSignature, int streamVersion) throws IOException
	{
		Context ctx = mContext;

		if(ctx == null) throw new IllegalStateException();

		FileOutputStream fileOutStream = null;
		DataOutputStream objOutStream = null;

		try {
			PrivateFile dataFile = new PrivateFile(ctx, fileName);

			fileOutStream = dataFile.openFileOutput();
			BufferedOutputStream bufferedStream = new BufferedOutputStream(fileOutStream, FILE_BUFFER_SIZE);
			objOutStream = new DataOutputStream(bufferedStream);

			objOutStream.writeInt(streamSignature);
			objOutStream.writeInt(streamVersion);

			// A null object is stored as only the header plus a false flag, which doLoadMainObject
			// reads back as null.
			if(obj == null) {
				IOUtils.writeBoolean(objOutStream, false);
			}
			else {
				IOUtils.writeBoolean(objOutStream, true);
				obj.externalize(objOutStream);
			}
		}
		finally {
			IOUtils.closeStreams(objOutStream, fileOutStream);
		}
	}

// public data retreival and saving

	public void putAll(TaskRecord[] records, boolean clearTasksRecoveryPending) throws IOException
	{
		// Unlike the other mutators, this saves unconditionally, even if records is empty and the
		// pending flag did not change.
		TaskDataMap taskDataMap = loadTasks();
		taskDataMap.putAll(records);
		if(clearTasksRecoveryPending) {
			taskDataMap.setEnabled(false);
		}
		if(!saveTasks(taskDataMap)) throw new IOException("Failed to save");
	}

// external access to tasks data

	private TaskDataMap loadTasks()
	{
		TaskDataMap tasks = mTaskDataMap;

		if(tasks == null) {
			// A missing file is silent, other IO failures log at info, and anything else,
			// including a ClassCastException from doLoadTasks, logs a warning. Every path ends in
			// a non-null map.
			try {
				tasks = doLoadTasks();
			}
			catch(FileNotFoundException fnfx) {
				// no-op
			}
			catch(IOException iox) {
				// non-critical
				if(Wlg.isInfoEnabled()) { Wlg.i(TAG, "Failed to load taskDataMap: " + iox); }
			}
			catch(Exception x) {
				// non-critical
				Wlg.w(TAG, "Unexpected error while loading taskDataMap: " + x.getMessage(), x);
			}

			if(tasks == null) tasks = new TaskDataMap();

			// Even a fresh empty map is cached, so a failed load is not retried on later calls.
			mTaskDataMap = tasks;
		}

		return tasks;
	}

	private TaskDataMap doLoadTasks() throws IOException, ClassNotFoundException, ClassCastException
	{
		return (TaskDataMap)doLoadMainObject(TASK_DATA_FILE, OBJECT_TYPE_TASK_DATA, TASK_DATA_STREAM_SIGNATURE, TASK_DATA_STREAM_VERSION);
	}

	boolean saveTasks()
	{
		// If nothing was loaded yet, mTaskDataMap is null, and doSaveMainObject then writes a file
		// holding only the header and a false flag.
		return saveTasks(mTaskDataMap);
	}

	private boolean saveTasks(TaskDataMap taskDataMap)
	{
		boolean res = false;

		try {
			// The given map becomes the cache before the write, so it stays cached even if the
			// save then fails.
			if(mTaskDataMap != taskDataMap) mTaskDataMap = taskDataMap;

			doSaveTasks(taskDataMap);

			res = true;
		}
		catch(IOException iox) {
			// non-critical
			if(Wlg.isInfoEnabled()) { Wlg.i(TAG, "Failed to save taskDataMap: " + iox); }
		}
		catch(Exception x) {
			// critical
			Wlg.w(TAG, "Unexpected error while saving taskDataMap: " + x.getMessage(), x);
		}

		return res;
	}

	private void doSaveTasks(TaskDataMap taskDataMap) throws IOException
	{
		doSaveMainObject(taskDataMap, TASK_DATA_FILE, TASK_DATA_STREAM_SIGNATURE, TASK_DATA_STREAM_VERSION);
	}

	public void handleLogout() throws IOException
	{
		TaskDataMap taskDataMap = loadTasks();
		if(taskDataMap.handleLogout()) {
			if(!saveTasks(taskDataMap)) throw new IOException("Failed to save");
		}
	}

	public boolean hasTasks() throws IOException
	{
		TaskDataMap taskDataMap = loadTasks();
		return !taskDataMap.isEmpty();
	}

	public boolean clearTasksRecoveryPending() throws IOException
	{
		return setTasksRecoveryPending(false);
	}

	public boolean markTasksRecoveryPendingNoSave() throws IOException
	{
		// Changes only the cached map; the flag reaches the file with the next successful save of
		// any kind.
		TaskDataMap taskDataMap = loadTasks();
		return taskDataMap.setEnabled(true);
	}

	private boolean setTasksRecoveryPending(boolean pending) throws IOException
	{
		TaskDataMap taskDataMap = loadTasks();
		if(taskDataMap.setEnabled(pending)) {
			if(!saveTasks(taskDataMap)) throw new IOException("Failed to save");
			return true;
		}
		else {
			return false;
		}
	}

	public long getTasksRecoveryBackoff()
	{
		TaskDataMap taskDataMap = loadTasks();
		return taskDataMap.getInterval();
	}

	public void setTasksRecoveryBackoff(long recoveryBackoff) throws IOException
	{
		TaskDataMap taskDataMap = loadTasks();
		if(taskDataMap.setInterval(recoveryBackoff)) {
			if(!saveTasks(taskDataMap)) throw new IOException("Failed to save");
		}
	}

	public void clearTaskResetBackoffIfNonPending(int id) throws IOException
	{
		TaskDataMap taskDataMap = loadTasks();
		// The file is rewritten only when removeKey reports that a key was removed.
		if(taskDataMap.removeKey(id)) {
			if(!saveTasks(taskDataMap)) throw new IOException("Failed to save");
		}
	}

	public LinkedHashMap<Integer, TaskRecord> getAllMissingTasks(Set<Integer> existingTasks)
	{
		TaskDataMap taskDataMap = loadTasks();
		// Returns the copy from copyExcept rather than the cached map.
		return taskDataMap.copyExcept(existingTasks);
	}
}
