/*
 * Task that reports an item's sync state back to its ItineraryNotifier when run and produces no
 * result.
 */
package com.welderel.sync;

class StateSyncTask implements Task {
   final ItemSyncState itemState;
   final ItineraryNotifier owner;
   final PendingSync pendingSync;

   StateSyncTask(ItineraryNotifier owner, ItemSyncState itemState, PendingSync pendingSync) {
      this.owner = owner;
      this.itemState = itemState;
      this.pendingSync = pendingSync;
   }

   public Void getVoidResult() {
      return null;
   }

   @Override
   public void run() {
      this.owner.notifyItemState(this.itemState, this.pendingSync);
   }

   @Override
   public Object getResult() {
      // Always null, whether or not run has been called.
      return getVoidResult();
   }
}
