/*
 * Groups activity, notification, drawable and key-event operations whose behavior depends on the
 * platform level behind one interface; CompatibilityFactory returns the implementation, so callers
 * do not branch on the API level themselves.
 */
package com.welderel.compatibility;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

public interface CompatibilityLayer {

    Drawable newDrawable(Drawable.ConstantState constantState, Resources res);

    void overridePendingTransition(Activity activity, int enterAnim, int exitAnim);

    boolean supportsEnhancedTransitions();

    boolean isChangingConfigurations(Activity activity);

    boolean cancelNotification(NotificationManager notificationManager, String tag, int id);
    boolean postNotification(NotificationManager notificationManager, String tag, int id, Notification notification);

    boolean startKeyTracking(KeyEvent evt);
    boolean isKeyTracked(KeyEvent evt, boolean longPressHandled);
}
