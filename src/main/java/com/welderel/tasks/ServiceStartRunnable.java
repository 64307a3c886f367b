/*
 * Clears the service's pending flag, then asks the service to check whether it should shut down.
 */
package com.welderel.tasks;

class ServiceStartRunnable implements Runnable {
   final TasksService service;

   ServiceStartRunnable(TasksService service) {
      this.service = service;
   }

   @Override
   public void run() {
      this.service.pending = false;
      this.service.checkShutdown();
   }
}
