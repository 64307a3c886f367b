/*
 * Work unit: its type identifies it, its priority orders it, toRecord persists it, and execute
 * reports whether it is done.
 */
package com.welderel.tasks;

import java.io.IOException;

interface Task extends TasksService.TaskDescriptor {
   int getType();

   boolean isPersisted();

   int getPriority();

   TaskRecord toRecord() throws IOException;

   boolean allowsWhenStopped();

   boolean execute(TasksService service);
}
