/*
 * Per-item sync bookkeeping: a label, an item key, retry and failure counters that only increase,
 * and a forced flag.
 */
package com.welderel.sync;

public final class SyncState {
   private String label;
   private InnerItemKey key;
   private int retries = 0;
   private int failures = 0;
   private boolean forced = false;

   public final int getRetries() {
      return this.retries;
   }

   public final void setKey(InnerItemKey key) {
      this.key = key;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public void setForced(boolean forced) {
      this.forced = forced;
   }

   public final int incrementRetries() {
      int retries = this.retries + 1;
      this.retries = retries;
      return retries;
   }

   public int incrementFailures() {
      int failures = this.failures + 1;
      this.failures = failures;
      return failures;
   }

   public final String getLabel() {
      return this.label;
   }

   public final InnerItemKey getKey() {
      return this.key;
   }

   /**
    * Pending when at least one failure was recorded or the state was forced. Retries alone never
    * make it pending: retries 3, failures 0, not forced gives false.
    */
   public boolean isPending() {
      boolean pending;
      if(this.failures <= 0 && !this.forced) {
         pending = false;
      } else {
         pending = true;
      }

      return pending;
   }
}
