/*
 * Refreshes widgets in two stages. For each id, this runnable loads the widget's state and builds
 * its RemoteViews. It then posts a WidgetViewUpdateRunnable to the handler, which pushes the views
 * and saves the state.
 */
package com.welderel;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Handler;
import android.widget.RemoteViews;

class WidgetUpdateRunnable implements Runnable {
    final Widget4x2 widget;
    final int[] appWidgetIds;
    final Context context;
    final Handler handler;
    final AppWidgetManager appWidgetManager;

    WidgetUpdateRunnable(Widget4x2 widget, int[] appWidgetIds, Context context, Handler handler, AppWidgetManager appWidgetManager) {
        this.widget = widget;
        this.appWidgetIds = appWidgetIds;
        this.context = context;
        this.handler = handler;
        this.appWidgetManager = appWidgetManager;
    }

    // Builds the views off the main thread and posts the actual widget update to the handler.
    @Override
    public void run() {
        int[] ids = appWidgetIds;
        int count = ids.length;
        // Ids are handled in array order, with one post per id; an empty array posts nothing.
        for (int j = 0; j < count; j += 1) {
            final int appWidgetId = ids[j];
            // The state and views are held in per-iteration finals, so each posted task keeps its
            // own id's data.
            final Widget4x2.StateInfo stateInfo = widget.loadState(appWidgetId);
            final RemoteViews remoteViews = widget.createRemoteViews(context, appWidgetId, stateInfo);
            handler.post(new WidgetViewUpdateRunnable(this, appWidgetId, remoteViews, stateInfo));
        }
    }
}
