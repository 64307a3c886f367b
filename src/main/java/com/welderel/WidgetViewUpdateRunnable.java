/*
 * Applies the prepared RemoteViews to one widget id through the parent's AppWidgetManager, then
 * saves the matching state.
 */
package com.welderel;

import android.widget.RemoteViews;

class WidgetViewUpdateRunnable implements Runnable {
    final WidgetUpdateRunnable parent;
    final int appWidgetId;
    final RemoteViews views;
    final Widget4x2.StateInfo info;

    WidgetViewUpdateRunnable(WidgetUpdateRunnable parent, int appWidgetId, RemoteViews views, Widget4x2.StateInfo info) {
        this.parent = parent;
        this.appWidgetId = appWidgetId;
        this.views = views;
        this.info = info;
    }

    @Override
    public void run() {
        parent.appWidgetManager.updateAppWidget(appWidgetId, views);
        // The state is saved only after updateAppWidget returns, so if that call throws, the state
        // is not saved.
        parent.widget.saveState(info);
    }
}
