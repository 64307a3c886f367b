/*
 * Posted runnable that makes the service schedule its work only if the service reports itself idle
 * when the runnable runs.
 */
package com.welderel.tasks;

class ServiceCheckRunnable implements Runnable {
   final TasksService service;

   ServiceCheckRunnable(TasksService service) {
      this.service = service;
   }

   @Override
   public void run() {
      if (this.service.isIdle()) {
         this.service.scheduleWork();
      }

   }
}
