/*
 * Task that hands a set of changes, the affected items and the pending entries to
 * ItineraryNotifier.notifyChanges, then broadcasts the widget update action to Widget4x2. Its
 * result is the changes map.
 */
package com.welderel.sync;

import android.content.Context;
import android.content.Intent;

import com.galletix.utils.AppConstants;
import com.welderel.Widget4x2;
import com.welderel.utils.IntentUtils;

import java.util.List;

class WidgetUpdateTask implements Task {
   final Context context;
   final List items;
   final ChangesMap changes;
   final List pending;
   final ItineraryNotifier owner;

   WidgetUpdateTask(ItineraryNotifier owner, ChangesMap changes, List items, Context context, List pending) {
      this.owner = owner;
      this.changes = changes;
      this.items = items;
      this.context = context;
      this.pending = pending;
   }

   public ChangesMap getChanges() {
      return this.changes;
   }

   @Override
   public void run() {
      ChangesMap changes = this.changes;
      // Without a changes map nothing is notified and no broadcast is sent.
      if(changes != null) {
         this.owner.notifyChanges(this.items, this.context, changes, this.pending);
         Intent intent = IntentUtils.createActionIntent(this.context, Widget4x2.class, "app_actions.action.WIDGET_UPDATE_ALL");
         // Only receivers holding the app's general permission get the update.
         this.context.sendBroadcast(intent, AppConstants.getGeneralPermission(this.context));
      }
   }

   @Override
   public Object getResult() {
      // Returns the changes given at construction, null included, whether or not run did anything.
      return getChanges();
   }
}
