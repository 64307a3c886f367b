package com.welderel.tasks;

import com.welderel.utils.DebugLog;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Worker thread of a TaskQueue. Each pass saves the drained tasks' records, hands the tasks to the
 * service, and on a processing request also hands on the stored records not yet queued. It exits
 * when woken to stop, replaced or idle for two seconds.
 */
final class TaskQueueWorker extends Thread {
   private final TaskQueue queue;

   TaskQueueWorker(TaskQueue queue) {
      this.queue = queue;
   }

   @Override
   public final void run() {
      try {
         this.processLoop();
      } catch (Exception e) {
         DebugLog.logWarning(LogTag.tag, "Unexpected error in tasks data executor main loop: " + e);
      } finally {
         TaskQueue queue = this.queue;
         synchronized(queue.lock) {
            if (queue.worker == this) {
               queue.worker = null;
            }
         }

         queue.notifyServiceEmpty();
         if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(LogTag.tag, "Tasks data executor finished");
         }
      }
   }

   private final void processLoop() {
      TaskQueue queue = this.queue;
      boolean running = true;
      while(running) {
         Task[] tasks = null;
         LinkedHashMap<Integer, Task> executed = null;
         boolean processAll = false;
         boolean flush = false;

         try {
            synchronized(queue.lock) {
               running = !queue.wakeRequested && queue.worker == this;
               if (running) {
                  tasks = queue.drainQueue();
                  processAll = queue.consumeStopRequest();
                  flush = queue.consumeFlushRequest();
               }
            }
            if (!running) {
               break;
            }

            if (tasks != null) {
               TaskRecord[] records = new TaskRecord[tasks.length];
               for (int i = 0; i < tasks.length; i++) {
                  Task task = tasks[i];
                  records[i] = task != null && task.isPersisted() ? task.toRecord() : null;
               }
               queue.saveRecords(records, flush);
               flush = false;
            }

            if (flush) {
               queue.clearStore();
            }
         } catch (Exception e) {
            if (DebugLog.isInfoEnabled()) {
               DebugLog.logInfo(LogTag.tag, "Failed on saving tasks: " + e);
            }
         }

         if (tasks != null) {
            executed = new LinkedHashMap<Integer, Task>();
            for (Task task : tasks) {
               if (task != null) {
                  executed.put(task.getType(), task);
               }
            }
            for (Task task : executed.values()) {
               queue.queueTask(task);
            }
         }

         if (processAll) {
            try {
               LinkedHashMap<Integer, TaskRecord> records = queue.loadRecords(executed == null ? null : executed.keySet());
               if (records != null) {
                  for (TaskRecord record : records.values()) {
                     if (record != null && (executed == null || !executed.containsKey(record.getId()))) {
                        queue.queueRecord(record);
                     }
                  }
               }
            } catch (Exception e) {
               if (DebugLog.isInfoEnabled()) {
                  DebugLog.logInfo(LogTag.tag, "Failed on getting tasks: " + e);
               }
            }
         }

         synchronized(queue.lock) {
            running = !queue.wakeRequested && queue.worker == this;
            if (running && !queue.hasPendingWork()) {
               try {
                  queue.lock.wait(2000L);
               } catch (InterruptedException ignored) {
               }

               running = !queue.wakeRequested && queue.worker == this && queue.hasPendingWork();
            }

            if (!running && queue.worker == this) {
               queue.worker = null;
            }
         }
      }
   }
}
