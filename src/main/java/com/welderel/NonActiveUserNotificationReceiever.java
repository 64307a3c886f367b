/*
 * Broadcast receiver that turns scheduled "nan_scheduled_action" broadcasts into reminder
 * notifications for inactive users. onReceive reads the type and requestCode extras and picks
 * title and message string resources for that pair. showNotification then posts a notification
 * that opens the home screen, choosing the navigation or the plain variant from LocalApplication.
 * It also logs an event whose text is built by the two label helpers. Actions or pairs that match
 * no case post nothing.
 */
package com.welderel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.utils.Logger;

public class NonActiveUserNotificationReceiever extends BroadcastReceiver {
    /**
     * Gives a label for the logged event only; any type other than 498 or 499 yields an empty
     * string.
     */
    private String getNotificationTypeName(int type) {
        String typeName = "";
        switch(type) {
            case 498: {
                typeName = "Notification type A";
                break;
            }
            case 499: {
                typeName = "Notification type B";
                break;
            }
        }
        return typeName;
    }

    private void showNotification(int type, int requestCode, Context context, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Opens HomeNavigationActivity when navigation is enabled and HomeActivity otherwise.
        Intent newIntent = null;
        if (LocalApplication.isNavigationEnabled()) {
            newIntent = new Intent(context, HomeNavigationActivity.class);
        } else {
            newIntent = new Intent(context, HomeActivity.class);
        }

        // NEW_TASK is needed because a receiver context is not an activity. CLEAR_TOP with
        // SINGLE_TOP reuses an existing home instance instead of stacking a new one.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras = new Bundle();
        // The attached bundle is empty, so the home screen gets no information about which
        // reminder was tapped.
        newIntent.putExtras(extras);
        // Request code 0 and no flags, so an existing equal PendingIntent is reused as is rather
        // than updated.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newIntent, 0);
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setContentIntent(contentIntent)
                .build();
        // Ticker text and FLAG_AUTO_CANCEL are also set on the built object, in addition to the
        // builder's setAutoCancel.
        notification.tickerText = title;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // A fixed id of 513 means each new reminder replaces the one already shown instead of
        // adding another.
        notificationManager.notify(513, notification);
        ((LocalApplication) (context.getApplicationContext())).logEvent("Non active user notification Triggered " + getNotificationTypeName(type) + " " + getNotificationMessage(requestCode), "");
    }

    /**
     * Log label for the request code; values other than 510 to 512 give an empty string.
     */
    private String getNotificationMessage(int requestCode) {
        String msg = "";
        switch (requestCode) {
            case 510: {
                msg = "One day not active triggered";
                break;
            }
            case 511: {
                msg = "One week not active triggered";
                break;
            }
            case 512: {
                msg = "One month not active triggered";
                break;
            }
        }
        return msg;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (intent.getAction().equals("nan_scheduled_action")) {
            Logger.debug("Non active user reciever", "onRecive");
            // getInt returns 0 when an extra is missing; 0 matches no case below, so no
            // notification is shown.
            int type = intent.getExtras().getInt("type");
            // A type outside 498 and 499, or a requestCode outside 510 to 512, falls through
            // without posting anything.
            int requestCode = intent.getExtras().getInt("requestCode");
            // type: 498 = A, 499 = B; requestCode: 510 = one day, 511 = one week, 512 = one month
            switch (type) {
                case 498: {
                    if (requestCode == 510) {
                        showNotification(type, requestCode, context, context.getString(R.string.non_active_one_day_scheduled_title_type_a), context.getString(R.string.non_active_one_day_scheduled_message_type_a));
                    } else if (requestCode == 511) {
                        showNotification(type, requestCode, context, context.getString(R.string.non_active_one_week_scheduled_title_type_a), context.getString(R.string.non_active_one_week_scheduled_message_type_a));
                    } else if (requestCode == 512) {
                        showNotification(type, requestCode, context, context.getString(R.string.non_active_one_month_scheduled_title_type_a), context.getString(R.string.non_active_one_month_scheduled_message_type_a));
                    }
                    break;
                }
                case 499: {
                    if (requestCode == 510) {
                        showNotification(type, requestCode, context, context.getString(R.string.non_active_one_day_scheduled_title_type_b), context.getString(R.string.non_active_one_day_scheduled_message_type_b));
                    } else if (requestCode == 511) {
                        showNotification(type, requestCode, context, context.getString(R.string.non_active_one_week_scheduled_title_type_b), context.getString(R.string.non_active_one_week_scheduled_message_type_b));
                    } else if (requestCode == 512) {
                        showNotification(type, requestCode, context, context.getString(R.string.non_active_one_month_scheduled_title_type_b), context.getString(R.string.non_active_one_month_scheduled_message_type_b));
                    }
                    break;
                }
            }
        }
    }
}
