/*
 * Runs task persistence and dispatch on one background TasksDataThread fed by a TasksDataExecutor.
 * Callers put TaskDescriptors into a priority queue or raise the execute-all and clear-recovery
 * flags under mTasksMainLock, then start a thread if none is alive. The thread drains the queue
 * and flags under that lock, saves the persistable records through TaskData under the separate
 * mTasksDataAccessLock, and hands one descriptor per type to TasksService. For execute-all it also
 * queues saved records that were not just dispatched. It waits up to 2 seconds for more work and
 * exits when stopped, replaced or idle. On exit it clears mTasksThread and calls postWork.
 */
package com.welderel.tasks;

import com.welderel.SettingsManager;
import com.welderel.tasks.TasksService.TaskDescriptor;
import com.welderel.utils.Wlg;

import java.io.IOException;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

class TasksDataHandler
{
	private static final String TAG = TasksDataHandler.class.getSimpleName();

	protected static class TasksDataExecutor implements Comparator<TasksService.TaskDescriptor>
	{
	// instance data members
		private final Object mTasksMainLock = new Object();

		/**
		 * Fair lock that serializes every use of mTaskData; TaskData has no synchronization of its
		 * own.
		 */
		private final ReentrantLock mTasksDataAccessLock = new ReentrantLock(true);

		private TasksService mTasksService;

		/**
		 * A thread keeps looping only while it is the one stored here. Nulling or replacing the
		 * field retires it at its next check.
		 */
		private volatile TasksDataThread mTasksThread = null;
		private volatile boolean mStopTasksThread = false;
		/**
		 * Separates a thread that is created but not yet started (isAlive false) from one that has
		 * died, so a pending start is not mistaken for a dead thread.
		 */
		private volatile boolean mTasksThreadStarted = false;
		private volatile boolean mExecuteAllTasks = false;
		private volatile boolean mClearTasksRecoveryPending = false;

		private final TaskData mTaskData = new TaskData();

		// queue support - for persistable modifications
		private final PriorityQueue<TasksService.TaskDescriptor> mTasksQueue = new PriorityQueue<>(6, this);

		TasksDataExecutor()
		{}

	// locking and data access

		public void init(TasksService tasksService)
		{
			if(tasksService == null) throw new IllegalArgumentException();

			mTasksService = tasksService;

			ReentrantLock lock = mTasksDataAccessLock;
			lock.lock();
			try {
				mTaskData.init(tasksService);
			}
			finally {
				lock.unlock();
			}
		}

	// TasksService access

		final void queueExecution(TaskDescriptor td)
		{
			try {
				// The cast to Task throws for other descriptor types; that failure is caught and
				// logged like any other enqueue failure.
				mTasksService.enqueueTask((Task) td);
			} catch (Exception xx) {
				if(Wlg.isInfoEnabled()) { Wlg.i(TAG, "Failed on queuing descriptor: " + xx); }
			}
		}

		final void queueExecutionIfNotPending(TaskRecord td)
		{
			try {
				mTasksService.addRecord(td);
			} catch (Exception xx) {
				if(Wlg.isInfoEnabled()) { Wlg.i(TAG, "Failed on queuing record: " + xx); }
			}
		}

		final void checkPostIdleCheck()
		{
			mTasksService.postWork();
		}

		void clearTasksRecoveryPendingAndSave() throws IOException
		{
			ReentrantLock lock = mTasksDataAccessLock;
			lock.lock();
			try {
				mTaskData.clearTasksRecoveryPending();
			}
			finally {
				lock.unlock();
			}
		}

		void putAllAndSave(TaskRecord[] records, boolean clearTasksRecoveryPending) throws IOException
		{
			ReentrantLock lock = mTasksDataAccessLock;
			lock.lock();
			try {
				mTaskData.putAll(records, clearTasksRecoveryPending);
			}
			finally {
				lock.unlock();
			}
		}

		LinkedHashMap<Integer, TaskRecord> getAllMissingTasks(Set<Integer> existingTasks) throws IOException
		{
			ReentrantLock lock = mTasksDataAccessLock;
			lock.lock();
			try {
				return mTaskData.getAllMissingTasks(existingTasks);
			}
			finally {
				lock.unlock();
			}
		}

		long markTasksRecoveryPendingGetBackoffAndInc() throws IOException
		{
			ReentrantLock lock = mTasksDataAccessLock;
			lock.lock();
			try {
				TaskData taskData = mTaskData;
				// Returns -1 if setEnabled reports no change. Otherwise it returns the current
				// backoff and stores double that: a backoff of 1000 returns 1000 and stores 2000.
				// The pending flag reaches the file only through the save in
				// setTasksRecoveryBackoff, which runs only if setInterval reports a change.
				if(!taskData.markTasksRecoveryPendingNoSave()) {
					return -1;
				}
				else {
					long recoveryBackoff = taskData.getTasksRecoveryBackoff();
					taskData.setTasksRecoveryBackoff(2 * recoveryBackoff);
					return recoveryBackoff;
				}
			}
			finally {
				lock.unlock();
			}
		}

		long getTasksRecoveryBackoff() throws IOException
		{
			ReentrantLock lock = mTasksDataAccessLock;
			lock.lock();
			try {
				return mTaskData.getTasksRecoveryBackoff();
			}
			finally {
				lock.unlock();
			}
		}

		public void clearTaskResetBackoffIfNonPending(int id) throws IOException
		{
			ReentrantLock lock = mTasksDataAccessLock;
			lock.lock();
			try {
				mTaskData.clearTaskResetBackoffIfNonPending(id);
			}
			finally {
				lock.unlock();
			}
		}

		boolean hasPendingPersistableTasks() throws IOException
		{
			ReentrantLock lock = mTasksDataAccessLock;
			lock.lock();
			try {
				TaskData taskData = mTaskData;
				return taskData.hasTasks();
			}
			finally {
				lock.unlock();
			}
		}

	// settings

		final SettingsManager getSettingsInstance()
		{
			return SettingsManager.getInstance(mTasksService);
		}

	// queue handling

		private final void checkStartMessageReaderThread()
		{
			doCheckStartMessageReaderThread();
		}

		private final void doCheckStartMessageReaderThread()
		{
			TasksDataThread messageReaderThread = null;

			// The thread is created under the lock but started outside it. mTasksThreadStarted
			// stays false meanwhile, so isActive reports it active and the restart checks do not
			// create a second thread.
			synchronized(mTasksMainLock) {
				// Starting or restarting cancels any earlier stopExecution.
				mStopTasksThread = false;

				messageReaderThread = mTasksThread;

				if(messageReaderThread==null || (mTasksThreadStarted && !messageReaderThread.isAlive())) {
					mTasksThread = messageReaderThread = new TasksDataThread(this);
					mTasksThreadStarted = false;
				}
				else {
					messageReaderThread = null;
				}

				mTasksMainLock.notifyAll();
			}

			if(messageReaderThread != null) {
				try {
					// Priority 4 is one step below Thread.NORM_PRIORITY.
					messageReaderThread.setPriority(4);
					messageReaderThread.start();

					synchronized(mTasksMainLock) {
						mTasksThreadStarted = true;
					}
				}
				catch(Exception x) {
					synchronized(mTasksMainLock) {
						// A failed start clears the slot so the next queue call creates a fresh
						// thread.
						mTasksThread = null;
					}
				}
			}
		}

		public void stopExecution()
		{
			// Queued work is kept; the running thread exits at its next check of mStopTasksThread,
			// and a later queueMessage clears the flag again.
			synchronized(mTasksMainLock) {
				mStopTasksThread = true;
				mTasksMainLock.notifyAll();
			}
		}

		public boolean isActive()
		{
			synchronized(mTasksMainLock) {
				TasksDataThread messageReaderThread = mTasksThread;

				// True for a thread that is created but not yet started, or one that is started
				// and still alive.
				return (messageReaderThread != null && (!mTasksThreadStarted || messageReaderThread.isAlive()));
			}
		}

		public void queueClearRecoveryPending()
		{
			boolean checkStart = false;
			synchronized(mTasksMainLock) {
				mClearTasksRecoveryPending = true;
				mTasksMainLock.notifyAll();

				TasksDataThread messageReaderThread = mTasksThread;

				// A restart is needed only when there is no thread, or when the stored one was
				// started and has since died.
				if(messageReaderThread==null || (mTasksThreadStarted && !messageReaderThread.isAlive())) {
					checkStart = true;
				}
			}

			if(checkStart) {
				checkStartMessageReaderThread();
			}
		}

		public void queueExecutionOfAllSavedTasks(boolean clearRecoveryPending)
		{
			boolean checkStart = false;
			synchronized(mTasksMainLock) {
				mExecuteAllTasks = true;

				if(clearRecoveryPending) {
					mClearTasksRecoveryPending = true;
				}

				mTasksMainLock.notifyAll();

				TasksDataThread messageReaderThread = mTasksThread;

				if(messageReaderThread==null || (mTasksThreadStarted && !messageReaderThread.isAlive())) {
					checkStart = true;
				}
			}

			if(checkStart) {
				checkStartMessageReaderThread();
			}
		}

		public void queueMessage(TaskDescriptor td)
		{
			if(td == null)return;

			boolean checkStart = false;
			PriorityQueue<TasksService.TaskDescriptor> tasksQueue;

			synchronized(mTasksMainLock) {
				tasksQueue = mTasksQueue;

				if(mStopTasksThread) mStopTasksThread = false;

				// just in case - remove first, if already contained
				tasksQueue.remove(td);

				tasksQueue.add(td);
				mTasksMainLock.notifyAll();

				TasksDataThread messageReaderThread = mTasksThread;

				if(messageReaderThread==null || (mTasksThreadStarted && !messageReaderThread.isAlive())) {
					checkStart = true;
				}
			}

			if(checkStart) {
				checkStartMessageReaderThread();
			}
		}

		private final boolean doHasAssignments()
		{
			// Reads queue and flags without locking itself, so callers hold mTasksMainLock.
			return mTasksQueue.size()>0 || mExecuteAllTasks || mClearTasksRecoveryPending;
		}

		private final TaskDescriptor[] doExtractFromQueue()
		{
			PriorityQueue<TasksService.TaskDescriptor> tasksQueue = mTasksQueue;
			int size = tasksQueue.size();
			TaskDescriptor[] pendingTasks = null;

			if(size>0) {
				// The array follows PriorityQueue iteration order, which is not guaranteed to be
				// sorted by compare.
				pendingTasks = tasksQueue.toArray(new TaskDescriptor[size]);
				tasksQueue.clear();
			}

			return pendingTasks;
		}

		private boolean doExecuteAllTasksAndClear()
		{
			boolean execute = false;

			if(mExecuteAllTasks) {
				mExecuteAllTasks = false;
				execute = true;
			}

			return execute;
		}

		private boolean doClearTasksRecoveryPendingAndClear()
		{
			boolean clear = false;

			if(mClearTasksRecoveryPending) {
				mClearTasksRecoveryPending = false;
				clear = true;
			}

			return clear;
		}

	// for priority queue

		@Override
		public int compare(TaskDescriptor obj1, TaskDescriptor obj2)
		{
			// Nulls sort last. Otherwise lower priority comes first: priority 1 against 3 gives
			// -2, so 1 is taken before 3.
			if(obj1 == null) return obj2 == null ? 0 : 1;

			if(obj2 == null) return -1;

			return obj1.getPriority() - obj2.getPriority();
		}
	}

	protected static final class TasksDataThread extends Thread
	{
		private final TasksDataExecutor mExecutor;

		TasksDataThread(TasksDataExecutor executor)
		{
			mExecutor = executor;
		}

		@Override
		public final void run()
		{
			try {
				doRun();
			}
			catch(Exception x) {
				Wlg.w(TAG, "Unexpected error in tasks data exceutor main loop: " + x, x);
			}
			finally {
				TasksDataExecutor executor = mExecutor;

				// Clears the slot only if this thread still owns it, so a replacement thread that
				// is already installed is left in place.
				synchronized(executor.mTasksMainLock) {
					// can't stay the thread running, forever...
					if(executor.mTasksThread == this) {
						executor.mTasksThread = null;
					}
				}

				// Called on every exit, normal or after an exception.
				executor.checkPostIdleCheck();

				if(Wlg.isDebugEnabled()) { Wlg.d(TAG, "Tasks data executor finished"); }
			}
		}

		private final void doRun()
		{
			TasksDataExecutor executor = mExecutor;

			for(boolean keepRunning = true; keepRunning; ) {
				keepRunning = keepRunningProc();
				if(!keepRunning) continue;

				TaskDescriptor[] pendingTasks = null;
				LinkedHashMap<Integer, TaskDescriptor> executedTasks = null;
				boolean executeAllTasks = false;
				boolean clearTasksRecoveryPending = false;

				try {
					synchronized(executor.mTasksMainLock) {
						// can't stay the thread running, forever...
						keepRunning = !executor.mStopTasksThread && executor.mTasksThread == this;

						if(keepRunning) {
							pendingTasks = executor.doExtractFromQueue();
							executeAllTasks = executor.doExecuteAllTasksAndClear();
							clearTasksRecoveryPending = executor.doClearTasksRecoveryPendingAndClear();
						}
						else if(executor.mTasksThread == this) {
							executor.mTasksThread = null;
						}
					}

					if(pendingTasks != null && pendingTasks.length>0) {
						TaskRecord[] records = extractPersistableRecords(pendingTasks);
						// The clear flag rides along with putAll so that one save covers both.
						// Resetting it afterwards avoids a second save below.
						executor.putAllAndSave(records, clearTasksRecoveryPending);
						clearTasksRecoveryPending = false;
					}

					if(clearTasksRecoveryPending) {
						if(Wlg.isDebugEnabled()) { Wlg.d(TAG, "About to clear task recovery pending flag"); }
						executor.clearTasksRecoveryPendingAndSave();
					}
				}
				catch(Exception xx) {
					if(Wlg.isInfoEnabled()) { Wlg.i(TAG, "Failed on saving tasks: " + xx); }
				}

				if(pendingTasks != null && pendingTasks.length>0) {
					executedTasks = new LinkedHashMap<Integer, TaskDescriptor>();
					for(int i = 0; i<pendingTasks.length; i++) {
						TaskDescriptor td = pendingTasks[i];
						// Keyed by getType, so a later descriptor of the same type replaces an
						// earlier one but keeps the earlier position. Types [A, B, A'] dispatch as
						// A' then B.
						executedTasks.put(td.getType(), td);
					}
				}

				if(executedTasks != null) {
					for(TaskDescriptor td : executedTasks.values()) {
						if(td == null) continue;
						executor.queueExecution(td);
					}
				}

				if(executeAllTasks) {
					// N.B. take executed into account, so we won't execute a record that has already been scheduled for execution
					try {
						// The keys of executedTasks, which are descriptor types, are passed as the
						// set to skip, and each record's getId is checked against the same keys
						// again.
						LinkedHashMap<Integer, TaskRecord> allTasks = executor.getAllMissingTasks(executedTasks == null ? null : executedTasks.keySet());
						if(allTasks != null) {
							for(TaskRecord tr : allTasks.values()) {
								if(tr == null) continue;
								Integer id = tr.getId();
								if((executedTasks == null || !executedTasks.containsKey(id))) {
									executor.queueExecutionIfNotPending(tr);
								}
							}
						}
					}
					catch(IOException iox) {
						if(Wlg.isInfoEnabled()) { Wlg.i(TAG, "Faild on getting tasks: " + iox); }
					}
				}

				synchronized(executor.mTasksMainLock) {
					// can't stay the thread running, forever...
					keepRunning = !executor.mStopTasksThread && executor.mTasksThread == this;

					// Waits only when nothing is pending. notifyAll from the queue methods wakes
					// it early.
					if(keepRunning && !executor.doHasAssignments()) {
						// wait up to 2 seconds for new assignments
						try {
							executor.mTasksMainLock.wait(2000);
						}
						catch(InterruptedException ix) {
							// no-op
						}
						finally {
							// Re-evaluated after the wait, including whether work arrived, so 2
							// seconds with no new work ends the loop.
							keepRunning = !executor.mStopTasksThread && executor.mTasksThread == this && executor.doHasAssignments();
						}
					}

					if(!keepRunning && executor.mTasksThread == this) {
						executor.mTasksThread = null;
					}
				}
			}
		}

		private TaskRecord[] extractPersistableRecords(TaskDescriptor[] pendingTasks)
		{
			// The array keeps one slot per descriptor, and slots stay null for non-persisted
			// descriptors or failed conversions. These nulls are passed to putAll as they are.
			int size = pendingTasks == null ? 0 : pendingTasks.length;
			if(size <= 0) return null;

			TaskRecord[] records = new TaskRecord[size];

			for(int i = 0; i<size; i++) {
				TaskDescriptor td = pendingTasks[i];

				if(td == null || !td.isPersisted()) {
					records[i] = null;
					continue;
				}

				try {
					records[i] = td.toRecord();
				} catch (IOException xx) {
					if(Wlg.isInfoEnabled()) { Wlg.i(TAG, "Failed on create task record: " + xx); }
					records[i] = null;
				}
			}

			return records;
		}

		private boolean keepRunningProc()
	    {
			TasksDataExecutor executor = mExecutor;

			synchronized(executor.mTasksMainLock) {

				// can't stay the thread running, forever...
				boolean keepRunning = !executor.mStopTasksThread && executor.mTasksThread == this;

				// The slot is cleared here when stopping so that queue calls see no thread and
				// start a new one.
				if(!keepRunning && executor.mTasksThread == this) {
					executor.mTasksThread = null;
				}

				return keepRunning;
			}
	    }
	}
}
