/*
 * Dispatcher thread that takes tasks one at a time, oldest first, from the dispatcher's map and
 * runs them. Each pass checks, under the dispatcher's lock, that no stop is requested and that
 * this thread is still the current worker. A task runs only when the user is signed in or the task
 * allows running while stopped. A true result calls removeRecord for its type, while false, an
 * exception or a skipped task asks the service for a retry. With nothing queued it waits up to two
 * seconds, then ends if nothing arrived.
 */
package com.welderel.tasks;

import com.welderel.AppSettings;
import com.welderel.utils.DebugLog;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class TaskWorker extends Thread {
   final TasksService service;
   private final TaskDispatcher owner;

   TaskWorker(TasksService service, TaskDispatcher owner) {
      this.service = service;
      this.owner = owner;
   }

   private final void processLoop() throws IOException {
      TaskDispatcher taskDispatcher = this.owner;
      AppSettings appSettings = AppSettings.getInstance(this.service.getBaseContext());
      boolean running = true;

      while(running) {
         running = this.isCurrentWorker();
         if (running) {
            Task task = null;
            boolean executed = false;

            try {
               synchronized(taskDispatcher.lock) {                        
                  boolean shouldProcess = !taskDispatcher.stopRequested && taskDispatcher.worker == this;
                  if (shouldProcess) {
                     task = this.pollNextTask();
                  } else if (taskDispatcher.worker == this) {
                     taskDispatcher.worker = null;
                  }
               }

               if (task != null) {
                  boolean allowed = appSettings.isSignedIn() || task.allowsWhenStopped();
                  if (allowed) {
                     executed = task.execute(this.service);
                  } else if (DebugLog.isDebugEnabled()) {
                     DebugLog.logDebug(TasksService.logTag, "Received push message, 'swallowing' it since stop services flag is on");
                  }
               }
            } catch (Exception e) {
               if (DebugLog.isInfoEnabled()) {
                  DebugLog.logInfo(TasksService.logTag, "Failure on push message reader main loop: " + e + ", " + e.getMessage());
               }
            }

            if (task != null) {
               if (executed) {
                  // A failing removeRecord throws out of the loop, which ends the thread through
                  // run's handler.
                  taskDispatcher.removeRecord(task.getType());
               } else {
                  this.service.scheduleRetryNow();
               }
            }

            synchronized(taskDispatcher.lock) {
               running = !taskDispatcher.stopRequested && taskDispatcher.worker == this;
               // idle briefly for new tasks before letting the worker finish
               if (running && taskDispatcher.pendingTasks.size() == 0) {
                  try {
                     // An interrupt just ends the wait early; the flags are then checked again.
                     taskDispatcher.lock.wait(2000L);
                  } catch (InterruptedException ignored) {
                  }

                  // After the wait the worker keeps going only if tasks arrived. Otherwise it
                  // ends, and the next enqueue starts a fresh thread.
                  running = !taskDispatcher.stopRequested && taskDispatcher.worker == this && taskDispatcher.pendingTasks.size() > 0;
               }

               if (!running && taskDispatcher.worker == this) {
                  taskDispatcher.worker = null;
               }
            }
         }
      }

   }

   private boolean isCurrentWorker() {
       TaskDispatcher owner = this.owner;
      synchronized (owner.lock) {
          boolean active  = !owner.stopRequested && owner.worker == this;
          // Clearing the reference when stopped lets the dispatcher see no worker and start a new
          // one.
          if (!active && owner.worker == this) {
              owner.worker = null;
          }
          return active;
      }
   }

   /**
    * The caller must hold the dispatcher's lock. LinkedHashMap iterates in insertion order, so the
    * earliest added type is taken and removed.
    */
   private final Task pollNextTask() {
      LinkedHashMap<Integer, Task> pending = this.owner.pendingTasks;
      Task task = null;
      if (pending.size() > 0) {
         Iterator<Task> it = pending.values().iterator();
         if (it.hasNext()) {
            task = it.next();
            it.remove();
         }
      }

      return task;
   }

   @Override
   public final void run() {
      try {
         this.processLoop();
      } catch (Exception e) {
         DebugLog.logWarning(TasksService.logTag, "Unexpected error in tasks executor main loop: " + e + ", " + e.getMessage());
      } finally {
         // Runs on every exit, whether normal or by exception: clears this thread's worker
         // reference, schedules a retry and posts work.
         this.service.scheduleRetryNow();
         TaskDispatcher taskDispatcher = this.owner;
         synchronized(taskDispatcher.lock) {
            if (taskDispatcher.worker == this) {
               taskDispatcher.worker = null;
            }
         }

         this.service.postWork();
         if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TasksService.logTag, "Tasks executor finished");
         }

      }

   }
}
