/*
 * Offers two paths for tasks. enqueueRecord and enqueueTask put tasks in an insertion-ordered map
 * keyed by type and make sure a TaskWorker thread is running to drain it. The remaining methods
 * pass straight through to a TasksDataExecutor. The worker, the stop flag, the started flag and
 * the map are shared with TaskWorker and are read or changed only while holding lock; its
 * notifyAll wakes a worker that is waiting for more tasks.
 */
package com.welderel.tasks;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Runs persisted records on its own TaskWorker, using a map keyed by type. Priority tasks are
 * handed to the TasksDataExecutor.
 */
public class TaskDispatcher {
   final TasksService service;
   final Object lock;
   /**
    * Current worker thread; a worker that finds a different value here stops.
    */
   volatile TaskWorker worker;
   volatile boolean stopRequested;
   /**
    * Set only after start succeeds. This way a thread that was created but not yet started, whose
    * isAlive is false, is not mistaken for a dead one.
    */
   private volatile boolean workerRunning;
   final LinkedHashMap<Integer, Task> pendingTasks;
   private final TasksDataHandler.TasksDataExecutor queue;

   TaskDispatcher(TasksService service) {
      this.service = service;
      this.lock = new Object();
      this.worker = null;
      this.stopRequested = false;
      this.workerRunning = false;
      this.pendingTasks = new LinkedHashMap();
      this.queue = new TasksDataHandler.TasksDataExecutor();
   }

   private final void ensureWorkerRunning() {
      this.startWorker();
   }

   private final void startWorker() {
      TaskWorker newWorker = null;
      synchronized(this.lock) {
         this.stopRequested = false;
         // Example: a worker that was started and has since ended has workerRunning true and
         // isAlive false, so a new thread replaces it.
         if (this.worker == null || this.workerRunning && !this.worker.isAlive()) {
            newWorker = new TaskWorker(this.service, this);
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
               // If start fails, the reference is cleared so the next enqueue tries again.
               this.worker = null;
            }
         }
      }

   }

   void enqueueRecord(TaskRecord record) throws IOException {
      boolean ensureWorker = false;
      if (record != null) {
         Integer id = record.getId();
         synchronized(this.lock) {
            LinkedHashMap<Integer, Task> pending = this.pendingTasks;
            if (this.stopRequested) {
               this.stopRequested = false;
            }

            // A task of this type that is already queued is kept. A record that the service cannot
            // turn into a task is dropped.
            if (!pending.containsKey(id)) {
               Task task = this.service.createTask(record);
               if (task != null) {
                  pending.put(id, task);
               }
            }

            this.lock.notifyAll();
            if (!pending.isEmpty() && (this.worker == null || this.workerRunning && !this.worker.isAlive())) {
               ensureWorker = true;
            }
         }

         if (ensureWorker) {
            this.ensureWorkerRunning();
         }
      }

   }

   void setService(TasksService service) {
      this.queue.init(service);
   }

   void enqueueTask(Task task) {
      boolean ensureWorker = false;
      if (task != null) {
         Integer id = task.getType();
         synchronized(this.lock) {
            LinkedHashMap pending = this.pendingTasks;
            if (this.stopRequested) {
               this.stopRequested = false;
            }

            // Unlike enqueueRecord, this replaces a queued task of the same type; LinkedHashMap
            // keeps the key's original position.
            pending.put(id, task);
            this.lock.notifyAll();
            if (this.worker == null || this.workerRunning && !this.worker.isAlive()) {
               ensureWorker = true;
            }
         }

         if (ensureWorker) {
            this.ensureWorkerRunning();
         }
      }

   }

   public void requestProcessing(boolean allowFlush) {
      this.queue.queueExecutionOfAllSavedTasks(allowFlush);
   }

   boolean hasPendingWork() throws IOException {
      return this.queue.hasPendingPersistableTasks();
   }

   void removeRecord(int id) throws IOException {
      this.queue.clearTaskResetBackoffIfNonPending(id);
   }

   long takeOldestId() throws IOException {
      return this.queue.markTasksRecoveryPendingGetBackoffAndInc();
   }

   public void addTask(Task task) {
      this.queue.queueMessage(task);
   }

   /**
    * Stops the executor, then sets the stop flag and wakes the worker so it leaves its wait and
    * exits. A later enqueue clears the flag.
    */
   public void stop() {
      this.queue.stopExecution();
      synchronized(this.lock) {
         this.stopRequested = true;
         this.lock.notifyAll();
      }

   }

   public boolean isBusy() {
       boolean active  = this.queue.isActive();
       if(!active){
           synchronized(this.lock) {
               // Busy if the executor is active, or if a worker exists that is either not yet
               // marked started or still alive.
               active = this.worker != null && (!this.workerRunning || this.worker.isAlive());
           }
       }

      return active;
   }

   public void flush() {
      this.queue.queueClearRecoveryPending();
   }
}
