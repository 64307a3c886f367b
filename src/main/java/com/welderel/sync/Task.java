/*
 * Unit of work with a run step and a result of type UR.
 */
package com.welderel.sync;

public interface Task<UR> {
   UR getResult();

   void run();
}
