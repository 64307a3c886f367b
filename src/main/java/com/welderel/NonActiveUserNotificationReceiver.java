/*
 * Turns a scheduled broadcast into a status-bar notification aimed at users who have not opened
 * the app for a while. onReceive accepts only the nan_scheduled_action action, reads the type and
 * requestCode extras, and chooses a title and message string pair from the two. showNotification
 * builds a home-screen intent (a tablet or phone activity), wraps it in a PendingIntent, and hands
 * the content, as a Bundle, to NotificationHelper together with a description text made by the two
 * naming helpers.
 */
package com.welderel;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welderel.money.NotificationHelper;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.utils.DebugLog;

/**
 * Non Active User Notification Receiver
 */
public class NonActiveUserNotificationReceiver extends BroadcastReceiver
{
	private String notificationTypeName(int typeNumber)
	{
		// Types other than 498 and 499 get an empty name.
		String returnVal = "";
		switch (typeNumber)
		{
			case 498:
				returnVal = "Notification type A";
				break;
			case 499:
				returnVal = "Notification type B";
				break;
		}
		return returnVal;
	}

	private void showNotification(int notificationType, int requestCode, Context context, String contentTitle, String contentMessage)
	{
		Intent i;
		if (LocalApplication.isTablet())
		    i = new Intent(context, HomeNavigationActivity.class);
		else
		    i = new Intent(context, HomeActivity.class);
		// NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP with
		// SINGLE_TOP reuses a running home instance instead of stacking another.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Home finishes at once when its intent has no extras.
		i.putExtras(new Bundle());
		// Request code 0 and FLAG_UPDATE_CURRENT mean every notification from here shares one
		// PendingIntent, and each new one replaces its extras.
		PendingIntent pi = PendingIntent
				.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

		// For example, type 498 with code 511 gives "Non active user notification Triggered
		// Notification type A One week not active triggered".
		String notifText = "Non active user notification Triggered " + notificationTypeName(notificationType) + " " + requestCodeDescription(requestCode);

		Bundle builderData = new Bundle();
		builderData.putInt("small_icon_key", R.drawable.icon_notification);
		builderData.putString("content_title_key",contentTitle);
		builderData.putString("content_message_key", contentMessage);
		builderData.putString("ticker_text_key", contentTitle);
		builderData.putLong("when_key", System.currentTimeMillis());
		// Auto-cancel removes the notification when the user taps it.
		builderData.putInt("notification_flags_key", Notification.FLAG_AUTO_CANCEL);

		NotificationHelper notificationHelper = new NotificationHelper(context);
		notificationHelper.showStyledNotification(builderData, pi, notifText);
	}

	private String requestCodeDescription(int code)
	{
		// Codes other than 510, 511 and 512 describe as an empty string.
		String returnValue = "";
		switch (code)
		{
			case 510:
				returnValue = "One day not active triggered";
				break;
			case 511:
				returnValue = "One week not active triggered";
				break;
			case 512:
				returnValue = "One month not active triggered";
				break;
			default:
				returnValue = "";
				break;
		}
		return returnValue;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if (action.equals("nan_scheduled_action"))
		{
			DebugLog.logDebug("Non active user receiver", "onReceive");
			// getInt returns 0 for a missing extra, and 0 matches no case, so nothing is shown.
			int notificationType = intent.getExtras().getInt("type");
			int requestCode = intent.getExtras().getInt("requestCode");

			switch (notificationType)
			{
				case 498:
					// Codes 510, 511 and 512 pick the one-day, one-week and one-month strings; any
					// other code shows nothing.
					if (requestCode == 510)
					{
						String contentTitle = context.getString(R.string.non_active_one_day_scheduled_title_type_a);
						String contentMessage = context.getString(R.string.non_active_one_day_scheduled_message_type_a);
						showNotification(notificationType, requestCode, context, contentTitle, contentMessage);
					} else if (requestCode == 511)
					{
						String contentTitle = context.getString(R.string.non_active_one_week_scheduled_title_type_a);
						String contentMessage = context.getString(R.string.non_active_one_week_scheduled_message_type_a);
						showNotification(notificationType, requestCode, context, contentTitle, contentMessage);
					} else if (requestCode == 512)
					{
						String contentTitle = context.getString(R.string.non_active_one_month_scheduled_title_type_a);
						String contentMessage = context.getString(R.string.non_active_one_month_scheduled_message_type_a);
						showNotification(notificationType, requestCode, context, contentTitle, contentMessage);
					}

					break;

				case 499:
					if (requestCode == 510)
					{
						String contentTitle = context.getString(R.string.non_active_one_day_scheduled_title_type_b);
						String contentMessage = context.getString(R.string.non_active_one_day_scheduled_message_type_b);
						showNotification(notificationType, requestCode, context, contentTitle, contentMessage);
					} else if (requestCode == 511)
					{
						String contentTitle = context.getString(R.string.non_active_one_week_scheduled_title_type_b);
						String contentMessage = context.getString(R.string.non_active_one_week_scheduled_message_type_b);
						showNotification(notificationType, requestCode, context, contentTitle, contentMessage);
					} else if (requestCode == 512)
					{
						String contentTitle = context.getString(R.string.non_active_one_month_scheduled_title_type_b);
						String contentMessage = context.getString(R.string.non_active_one_month_scheduled_message_type_b);
						showNotification(notificationType, requestCode, context, contentTitle, contentMessage);
					}
					break;

				default:
					break;
			}
		}
	}

}
