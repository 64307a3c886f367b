/*
 * Keeps in-memory tasks in a priority queue and guards a TaskDataStore of saved records. addTask,
 * requestProcessing and requestFlush change the queue or its flags under lock, notify waiters and
 * start a TaskQueueWorker when none is usable. drainQueue, consumeStopRequest and
 * consumeFlushRequest read and reset that state but take no lock themselves. Store access other
 * than hasStoredRecords goes through a separate fair ReentrantLock, released in finally.
 * queueRecord, queueTask and notifyServiceEmpty call the TasksService given by setService, so
 * setService must come first.
 */
package com.welderel.tasks;

import com.welderel.utils.DebugLog;

import java.io.IOException;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class TaskQueue implements Comparator {
   final Object lock = new Object();
   /**
    * Fair lock, so threads waiting on the store get it in arrival order.
    */
   private final ReentrantLock queueLock = new ReentrantLock(true);
   volatile TaskQueueWorker worker = null;
   volatile boolean wakeRequested = false;
   /**
    * Becomes true only once start returns, so a new thread that has not yet started is not treated
    * as dead.
    */
   private volatile boolean workerRunning = false;
   private volatile boolean stopRequested = false;
   private volatile boolean flushRequested = false;
   private TasksService service;
   private final TaskDataStore store = new TaskDataStore();
   /**
    * Initial capacity 6, ordered by this class's compare.
    */
   private final PriorityQueue<Task> pendingTasks = new PriorityQueue(6, (Comparator)this);

   TaskQueue() {
   }

   private final void ensureWorker() {
      this.startWorkerIfNeeded();
   }

   private final void startWorkerIfNeeded() {
      TaskQueueWorker newWorker = null;
      synchronized(this.lock) {
         this.wakeRequested = false;
         if (this.worker == null || this.workerRunning && !this.worker.isAlive()) {
            newWorker = new TaskQueueWorker(this);
            this.worker = newWorker;
            this.workerRunning = false;
         }

         this.lock.notifyAll();
      }

      if (newWorker != null) {
         try {
            newWorker.setPriority(4);
            newWorker.start();
            synchronized(this.lock) {
               this.workerRunning = true;
            }
         } catch (Exception e) {
            synchronized(this.lock) {
               this.worker = null;
            }
         }
      }

   }

   final boolean hasPendingWork() {
      // Also true while a stop or flush request has not yet been consumed, even when the queue is
      // empty.
      return this.pendingTasks.size() > 0 || this.stopRequested || this.flushRequested;
   }

   final Task[] drainQueue() {
      PriorityQueue<Task> queue = this.pendingTasks;
      int size = queue.size();
      Task[] arr;
      if (size > 0) {
         // Returns null rather than an empty array when nothing is queued; the queue is emptied
         // after copying.
         arr = (Task[])queue.toArray(new Task[size]);
         queue.clear();
      } else {
         arr = null;
      }

      return arr;
   }

   /**
    * Read-and-clear, so each request is seen once.
    */
   final boolean consumeStopRequest() {
      boolean stopped = this.stopRequested;
      if (stopped) {
         this.stopRequested = false;
      }

      return stopped;
   }

   final boolean consumeFlushRequest() {
      boolean flushed = this.flushRequested;
      if (flushed) {
         this.flushRequested = false;
      }

      return flushed;
   }

   public int compareTasks(Task lhs, Task rhs) {
      int cmp = 0;
      if (lhs == null) {
         // Nulls sort after any task. Otherwise the lower priority value comes first: 0 minus 50
         // gives -50, so the priority 0 task comes out first.
         cmp = rhs == null ? 0 : 1;
      } else if (rhs == null) {
         cmp = -1;
      } else {
         cmp = lhs.getPriority() - rhs.getPriority();
      }

      return cmp;
   }

   LinkedHashMap<Integer, TaskRecord> loadRecords(Set<Integer> ids) {
      ReentrantLock queueLock = this.queueLock;
      queueLock.lock();

      LinkedHashMap<Integer, TaskRecord> records;
      try {
         records = this.store.getTaskRecords(ids);
      } finally {
         queueLock.unlock();
      }

      return records;
   }

   final void notifyServiceEmpty() {
      this.service.postWork();
   }

   public void removeRecord(int id) throws IOException {
      ReentrantLock queueLock = this.queueLock;
      queueLock.lock();

      try {
         this.store.removeTaskById(id);
      } finally {
         queueLock.unlock();
      }

   }

   /**
    * Passes a record to the service, logging and swallowing any failure so the caller keeps going.
    */
   final void queueRecord(TaskRecord record) {
      try {
         this.service.addRecord(record);
      } catch (Exception e) {
         if (DebugLog.isInfoEnabled()) {
            DebugLog.logInfo(LogTag.tag, "Failed on queuing record: " + e);
         }
      }

   }

   public void setService(TasksService service) {
      if (service == null) {
         throw new IllegalArgumentException();
      } else {
         this.service = service;
         ReentrantLock queueLock = this.queueLock;
         queueLock.lock();

         try {
            this.store.setContext(service);
         } finally {
            queueLock.unlock();
         }

      }
   }

   final void queueTask(Task task) {
      try {
         this.service.enqueueTask(task);
      } catch (Exception e) {
         if (DebugLog.isInfoEnabled()) {
            DebugLog.logInfo(LogTag.tag, "Failed on queuing descriptor: " + e);
         }
      }

   }

   public void requestProcessing(boolean allowFlush) {
      boolean ensureWorker = false;
      synchronized(this.lock) {
         // Sets the stop flag and, when allowed, the flush flag in one locked step, then starts a
         // worker if none is usable.
         this.stopRequested = true;
         if (allowFlush) {
            this.flushRequested = true;
         }

         this.lock.notifyAll();
         if (this.worker == null || this.workerRunning && !this.worker.isAlive()) {
            ensureWorker = true;
         }
      }

      if (ensureWorker) {
         this.ensureWorker();
      }

   }

   void saveRecords(TaskRecord[] records, boolean allowDeferred) throws IOException {
      ReentrantLock queueLock = this.queueLock;
      queueLock.lock();

      try {
         this.store.storeRecords(records, allowDeferred);
      } finally {
         queueLock.unlock();
      }

   }

   void clearStore() throws IOException {
      ReentrantLock queueLock = this.queueLock;
      queueLock.lock();

      try {
         this.store.flushChanges();
      } finally {
         queueLock.unlock();
      }

   }

   public void addTask(Task task) {
      boolean ensureWorker = false;
      if (task != null) {
         synchronized(this.lock) {
            // Removal relies on equals, which compares types, so a pending task of the same type
            // is swapped for this one.
            PriorityQueue<Task> pending = this.pendingTasks;
            // A new task cancels an outstanding wake request.
            if (this.wakeRequested) {
               this.wakeRequested = false;
            }

            // re-insert so an equal task is replaced and re-sorted
            pending.remove(task);
            pending.add(task);
            this.lock.notifyAll();
            if (this.worker == null || this.workerRunning && !this.worker.isAlive()) {
               ensureWorker = true;
            }
         }

         if (ensureWorker) {
            this.ensureWorker();
         }
      }

   }

   /**
    * Returns -1 when clearTasks reports false. Otherwise it returns the store's last time and
    * removes tasks before twice that value; for example, a last time of 500 removes those before
    * 1000.
    */
   long takeOldestId() throws IOException {
      ReentrantLock queueLock = this.queueLock;
      queueLock.lock();

      long id;
      try {
         TaskDataStore targetStore = this.store;
         if (!targetStore.clearTasks()) {
            id = -1L;
            return id;
         }

         id = targetStore.getLastTime();
         targetStore.removeTasksBefore(2L * id);
      } finally {
         queueLock.unlock();
      }

      return id;
   }

   @Override
   public int compare(Object obj1, Object obj2) {
      return this.compareTasks((Task)obj1, (Task)obj2);
   }

   boolean hasStoredRecords() {
      return this.store.isEmpty();
   }

   public void wakeWorker() {
      synchronized(this.lock) {
         this.wakeRequested = true;
         this.lock.notifyAll();
      }

   }

   public boolean isWorkerAlive() {
       boolean active  = false;

      synchronized(this.lock) {
          // Alive means a worker exists and is either not yet marked started or still running.
          active = this.worker != null && (!this.workerRunning || this.worker.isAlive());
      }

       return active;
   }

   /**
    * Works like requestProcessing with flushing allowed, but does not set the stop flag.
    */
   public void requestFlush() {
      boolean ensureWorker = false;
      synchronized(this.lock) {
         this.flushRequested = true;
         this.lock.notifyAll();
         if (this.worker == null || this.workerRunning && !this.worker.isAlive()) {
            ensureWorker = true;
         }
      }

      if (ensureWorker) {
         this.ensureWorker();
      }

   }
}
