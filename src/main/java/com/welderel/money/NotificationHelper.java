/*
 * Builds Android notifications from a Bundle of optional fields and posts them. Each public show
 * method starts from createBuilder, then adds its own content intent, color, actions and wearable
 * background. It then builds the Notification, ORs in any extra flags from the Bundle, and posts
 * it. Each kind of notification is posted under its own fixed id or tag-and-id pair, so showing
 * the same kind again replaces the earlier one instead of adding a second. The static
 * lastActionTag links showActionNotification to clearNotification across all instances.
 */
package com.welderel.money;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;

import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.ui.activities.singlepane.SampleTripRootActivity;
import com.welderel.utils.PageTracker;

public class NotificationHelper {

	private NotificationManager notificationManager;
	private Context context;
	/**
	 * Static, so every instance shares it. It holds the tag from the most recent
	 * showActionNotification call and stays null until one happens.
	 */
	private static String lastActionTag;

    public NotificationHelper(Context applicationContext) {
		this.context = applicationContext;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	
    /**
     * Every key is optional, and an absent key leaves the builder default in place, so a caller
     * can pass a Bundle with only a title and a message. The small icon is read as an int resource
     * id, and the sound is read as a string and parsed into a Uri.
     */
    private Builder createBuilder(Bundle data) {
		Builder notification = new Builder(context);

		if (data.containsKey(BundleKeys.CONTENT_TITLE_KEY)) {
		    notification.setContentTitle(data.getString(BundleKeys.CONTENT_TITLE_KEY));			
		}

		if (data.containsKey(BundleKeys.CONTENT_MESSAGE_KEY)) {
		    notification.setContentText(data.getString(BundleKeys.CONTENT_MESSAGE_KEY));
		}

		if (data.containsKey(BundleKeys.SMALL_ICON_KEY)) {
		    notification.setSmallIcon(data.getInt(BundleKeys.SMALL_ICON_KEY));
		}

		if (data.containsKey(BundleKeys.TICKER_TEXT_KEY)) {
		    notification.setTicker(data.getString(BundleKeys.TICKER_TEXT_KEY));
		}
		
		if (data.containsKey(BundleKeys.SOUND_URI_KEY)) {
		    notification.setSound(Uri.parse(data.getString(BundleKeys.SOUND_URI_KEY)));
		}
		
		if (data.containsKey(BundleKeys.WHEN_KEY)) {
		    notification.setWhen(data.getLong(BundleKeys.WHEN_KEY));
		}
		
		return notification;
	}

	private void cancelNotification(int id) {
		notificationManager.cancel(id);
	}

	private void showNotification(int id, Notification notification) {
		notificationManager.notify(id, notification);
	}

	/**
	 * Posts first, then records pageName through PageTracker under this class's simple name. The
	 * application context must be a LocalApplication, or the cast throws after the notification is
	 * already shown.
	 */
	private void showNotificationAndTrack(int id, Notification notification, String pageName) {
		
		notificationManager.notify(id, notification);
		LocalApplication application = (LocalApplication) context.getApplicationContext();
		PageTracker.trackPage(this.getClass().getSimpleName(), application, pageName);
	}

	public void clearNotification() {
		// Removes only the notification posted with id 1 under the last stored action tag; a
		// notification shown earlier under a different tag stays.
		notificationManager.cancel(lastActionTag, 1);
	}

	/**
	 * screenName becomes the tag, so the same id under two screen names gives two separate
	 * notifications.
	 */
	public void showNotificationFor(Notification notification, int id, String screenName) {
		showTaggedNotification(screenName, id, notification);
	}

	public void showBasicNotification(Bundle data, PendingIntent resultPendingIntent) {

		NotificationCompat.Builder notificationBuilder = createBuilder(data);
		notificationBuilder.setContentIntent(resultPendingIntent);

		addWearExtension(notificationBuilder);

		Notification notification = notificationBuilder.build();
		
		// Flags are ORed in after build, so Bundle flags can only add bits to those the builder
		// set, never clear them.
		if (data.containsKey(BundleKeys.NOTIFICATION_FLAGS_KEY)) {
			int flags = data.getInt(BundleKeys.NOTIFICATION_FLAGS_KEY);
			notification.flags |= flags;
		}

		// Fixed id 5, shared by every basic notification.
		showNotification(5, notification);
	}

	public void showActionNotification(Bundle data, PendingIntent resultPendingIntent, PendingIntent shareIntent, String tag) {
		NotificationCompat.Builder notificationBuilder = createBuilder(data);
			
		notificationBuilder.setContentIntent(resultPendingIntent);

		notificationBuilder.setColor(context.getResources().getColor(R.color.color_t5));
		// Auto cancel removes the notification when its content intent is tapped.
		notificationBuilder.setAutoCancel(true);
		addShareAction(notificationBuilder, shareIntent);

		addWearExtension(notificationBuilder);
		
		Notification notification = notificationBuilder.build();
		
		if (data.containsKey(BundleKeys.NOTIFICATION_FLAGS_KEY)) {
			int flags = data.getInt(BundleKeys.NOTIFICATION_FLAGS_KEY);
			notification.flags |= flags;
		}
		
		// Stored before posting, so clearNotification can later find this tag with id 1.
		lastActionTag = tag;
		showTaggedNotification(tag, 1, notification);
	}

	public void showStyledNotification(Bundle data, PendingIntent resultPendingIntent, String pageName) {
		NotificationCompat.Builder notificationBuilder = createBuilder(data);
	
		notificationBuilder
            .setContentIntent(resultPendingIntent)
            .setAutoCancel(true);
		
		addWearExtension(notificationBuilder);

	        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

	        // If the Bundle has no message, this passes null and the expanded text is left empty.
	        bigTextStyle.bigText(data.getString(BundleKeys.CONTENT_MESSAGE_KEY));
	    	notificationBuilder.setStyle(bigTextStyle);
		notificationBuilder.setColor(context.getResources().getColor(R.color.color_t5));
		Intent tripIntent = new Intent(context, SampleTripRootActivity.class);
		// NEW_TASK lets the activity start from a non-Activity context. CLEAR_TOP with SINGLE_TOP
		// reuses an instance already at the top of its task instead of stacking a new one.
		tripIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and no flags, an equal existing PendingIntent is returned rather
		// than a new one.
		PendingIntent sampleTripIntent = PendingIntent.getActivity(context, 0, tripIntent, 0);
		addViewAction(notificationBuilder, sampleTripIntent);

		Notification notification = notificationBuilder.build();
			
		if (data.containsKey(BundleKeys.NOTIFICATION_FLAGS_KEY)) {
			int flags = data.getInt(BundleKeys.NOTIFICATION_FLAGS_KEY);
			notification.flags |= flags;
		}
		
		// Id 10; the post is also recorded as a page view under pageName.
		showNotificationAndTrack(10, notification, pageName);
	}

	public void addWearExtension(Builder notification) {
		addWearBackground(context, notification);
	}

    public void addCityBackground(Builder notification, String destinationId) {
        // getIdentifier returns 0 when no drawable of that name exists. For example, destinationId
        // "42" looks up a drawable named city42, and if it is missing the default wear background
        // is used instead.
        int resID = context.getResources().getIdentifier("city" + destinationId , "drawable", context.getPackageName());

        Bitmap backgroundImage;
        if (resID == 0) {
            backgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_wear_default);
        } else {
            backgroundImage = BitmapFactory.decodeResource(context.getResources(), resID);
        }

        notification.extend(new NotificationCompat.WearableExtender()
                .setBackground(backgroundImage));
    }

	/**
	 * Static, so callers without a helper instance can attach the same default background. The
	 * bitmap is decoded again on every call.
	 */
	public static void addWearBackground(Context context, Builder notification) {
		Bitmap backgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_wear_default);
		
		notification.extend(new NotificationCompat.WearableExtender()
			    .setBackground(backgroundImage));
	}

	private void addShareAction(Builder notificationBuilder, PendingIntent shareIntent) {
		notificationBuilder.addAction(R.drawable.ic_share, context.getString(R.string.share_title), shareIntent);
	}

	private void addViewAction(Builder notificationBuilder, PendingIntent viewIntent) {
		notificationBuilder.addAction(R.drawable.ic_view, context.getString(R.string.sample_trip_title), viewIntent);
	}

	/**
	 * Android keys a notification by its tag and id together, so the same id with different tags
	 * gives separate notifications.
	 */
	private void showTaggedNotification(String tag, int id, Notification notification) {
		notificationManager.notify(tag, id, notification);
	}


	public void showCredentialsNotification(Bundle data, PendingIntent pendingIntent) {
		NotificationCompat.Builder notificationBuilder = createBuilder(data);

		notificationBuilder.setContentIntent(pendingIntent);

		notificationBuilder.setAutoCancel(true);

		notificationBuilder.setColor(context.getResources().getColor(R.color.color_t5));

		addWearExtension(notificationBuilder);

		Notification notification = notificationBuilder.build();
		
		if (data.containsKey(BundleKeys.NOTIFICATION_FLAGS_KEY)) {
			int flags = data.getInt(BundleKeys.NOTIFICATION_FLAGS_KEY);
			notification.flags |= flags;
		}

		// A fixed tag with id 8, so a new credentials notification replaces the previous one.
		String tag = "credentials";
		showTaggedNotification(tag, 8, notification);
	}

	public void showActionNotificationWithIntent(Bundle data, PendingIntent resultPendingIntent) {
		NotificationCompat.Builder notificationBuilder = createBuilder(data);
			
		notificationBuilder.setContentIntent(resultPendingIntent);

		addWearExtension(notificationBuilder);

		notificationBuilder.setColor(context.getResources().getColor(R.color.color_t5));
		// The share action fires the same PendingIntent as tapping the notification body.
		addShareAction(notificationBuilder, resultPendingIntent);
		
		Notification notification = notificationBuilder.build();
		
		if (data.containsKey(BundleKeys.NOTIFICATION_FLAGS_KEY)) {
			int flags = data.getInt(BundleKeys.NOTIFICATION_FLAGS_KEY);
			notification.flags |= flags;
		}
		
		// Id 7, kept apart from the tagged action notifications.
		showNotification(7, notification);
	}
}
