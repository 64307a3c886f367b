/*
 * Mutable holder pairing an itinerary item with its local record and an active flag. StateSyncTask
 * hands one to ItineraryNotifier.notifyItemState together with a PendingSync.
 */
package com.welderel.sync;

import com.galletix.schemas.itinerary.ItineraryItem2;

public final class ItemSyncState {
   private boolean active = false;
   private ItineraryItem2 item;
   private LocalItemRecord record;

   /**
    * Nulls item and record and clears the flag, so a reused holder carries nothing over.
    */
   public final void reset() {
      this.active = false;
      this.record = null;
      this.item = null;
   }

   public final void setItem(ItineraryItem2 item) {
      this.item = item;
   }

   public final void setRecord(LocalItemRecord record) {
      this.record = record;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return this.active;
   }

   public final LocalItemRecord getRecord() {
      return this.record;
   }

   public final ItineraryItem2 getItem() {
      return this.item;
   }
}
