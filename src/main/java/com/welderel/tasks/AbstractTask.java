/*
 * Base for tasks that keeps a fixed type and priority. Identity depends on type alone: equals and
 * hashCode ignore both the priority and any payload.
 */
package com.welderel.tasks;

public abstract class AbstractTask implements Task {
   private final int type;
   private final int priority;

   protected AbstractTask(int type, int priority) {
      this.type = type;
      this.priority = priority;
   }

   @Override
   public int getType() {
      return this.type;
   }

   @Override
   public final int getPriority() {
      return this.priority;
   }

   @Override
   public boolean equals(Object other) {
      boolean equal = true;
      int type = this.type;
      if (other != this) {
         if (other instanceof Task) {
            Task task = (Task)other;
            if (type != task.getType()) {
               equal = false;
            }
         } else {
            equal = false;
         }
      }

      return equal;
   }

   @Override
   public int hashCode() {
      return this.type;
   }
}
