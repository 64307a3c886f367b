/*
 * Turns a pushed missing-accommodations message into a tappable system notification when the
 * reader thread runs it. run checks the hotel-booking setting and pulls the typed content out of
 * the push screen. showNotification then builds a tag from that content, packs the tag, ID 9 and
 * the serialized content into a service Intent, and posts the notification under that tag. The
 * static getters read the same extras back when the notification's Intent starts PollingService,
 * so the key strings must match on both sides.
 */
package com.welderel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.galletix.utils.AppConstants;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.xml.BaseXmlParser;
import com.welderel.push.NotificationScreen;
import com.welderel.push.PushMessage;
import com.welderel.push.item.CurrentItemMissingAccommodationsGeneral;
import com.welderel.sync.SyncUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.StringUtils;

import java.util.Date;

public final class MissingAccommodationsGeneralMessage extends AbstractServiceTask {

	private PushMessage source;

	/**
	 * Null input, or a null Date from parseDate, yields null instead of millis.
	 */
	protected static final Long    parseDateToMillis(String source) {
		Date d = (source != null ? BaseXmlParser.parseDate(source) : null);

		return d != null ? d.getTime() : null;
	}


	/**
	 * Fields are joined with ':' and keep fixed positions, because both location branches add
	 * exactly one colon. Example with no date and no location, country US, state MA, city Boston:
	 * GENERAL, ':', ':', ':', ':US', ':MA', ':Boston' gives GENERAL::::US:MA:Boston. With lat 1.5
	 * and lng 2.5 it gives GENERAL::1.5:2.5:US:MA:Boston. Null data gives just GENERAL.
	 */
	private static final String    buildNotificationTag(CurrentItemMissingAccommodationsGeneral data) {
		StringBuilder sb = new StringBuilder();

		sb.append("GENERAL");

		if (data != null) {
			Long msec = parseDateToMillis(data.getCheckInDate());
			Double lat = data.getLatCity(), lng = data.getLongCity();

			sb.append(':');
			if (msec != null) {
				Date check = new Date(msec);
				sb.append(DateUtils2.createUsFormatter(DatePattern.ISO_DATE).format(check));
			}

			sb.append(':');
			if (PollingService.hasLocation(lat, lng)) {
				sb.append(lat);	sb.append(':');	sb.append(lng);
			} else
				sb.append(':');

			sb.append(':');	sb.append(StringUtils.defaultIfEmpty(data.getCountryId(), ""));
			sb.append(':');	sb.append(StringUtils.defaultIfEmpty(data.getStateId(), ""));
			sb.append(':');	sb.append(StringUtils.defaultIfEmpty(data.getCity(), ""));
		}

		return sb.toString();
	}


	/**
	 * Catches and logs any Exception, so a failed notification does not escape run into the reader
	 * loop.
	 */
	private void    notifySafely(Context context, NotificationScreen<?> screen, CurrentItemMissingAccommodationsGeneral data) {
		try {
			showNotification(context, screen, data);
		} catch (Exception ex) {
			DebugLog.logWarning(PollingService.TAG, "Unexpected error in notifyMissingAccommodationsGeneralNotification(): " + ex + ", " + ex.getMessage());
		}
	}

	private void    showNotification(Context context, NotificationScreen<?> screen, CurrentItemMissingAccommodationsGeneral data) {
		long msecWhen = System.currentTimeMillis();
		Resources resources = context.getResources();
		String notificationTag = buildNotificationTag(data);

		final String title = resources.getString(R.string.missing_accommodations_notification_title),
				ticker = resources.getString(R.string.notification_common_title_with_prefix_format, title),
				text = screen.getText();

		// don't post the notification if there is no text to be shown to the user
		if (StringUtils.isEmpty(text)) {
			if (DebugLog.isDebugEnabled())
				DebugLog.logDebug(PollingService.TAG, "missing required data fo missing accommodations general notification, ignoring");

			return;
		}

		// Kindle devices get their own notification icon resource.
		int iconDrawableId = AppConstants.isKindle() ? R.drawable.icon_notification_kindle : R.drawable.icon_notification;

		// Redirection to app is performed using the intent:
		//	- Intent URI data: built from the notification-tag, so that actions on 2 similar (but different)
		//			notifications are not confused
		//	- Extra data:	 - pass the serialized data
		//					 - pass the notification-ID
		//					 - pass the generated notification-tag
		byte[] pushedData = IntentUtils.toByteArray(data);
		// Putting the tag in the Intent data makes Intents for different tags unequal.
		// FLAG_UPDATE_CURRENT with request code 0 therefore updates only the PendingIntent for the
		// same tag, and does not overwrite another notification's extras.
		Uri intentUri = SyncUtils.buildPollingUri("missing_accommodations", notificationTag);

		Intent contentIntent = new Intent(context, PollingService.class);
		contentIntent.setAction("app_actions.action.MISSING_ACCOMMODATIONS_GENERAL_NOTIFICATION_ACTION");
		contentIntent.putExtra("NOTIFICATION_TAG", notificationTag);
		// ID 9 is the same value passed to super and to postNotification below.
		contentIntent.putExtra("NOTIFICATION_ID", 9);
		contentIntent.putExtra("MA_DATA", pushedData);
		contentIntent.setData(intentUri);
		PendingIntent operation = PendingIntent.getService(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		// UI details
		builder.setSmallIcon(iconDrawableId);
		builder.setTicker(ticker);
		builder.setWhen(msecWhen);					// set the timestamp so that it is shown
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setContentIntent(operation);

		// behavior:
		//	- auto-cancel so that it is removed automatically when tapped
		//	- publish at default priority
		builder.setAutoCancel(true);
		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

		// all default settings: vibrate, sound and lights
		builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

		// the expanded content view
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(text);
		style.setBigContentTitle(title);
		style.setSummaryText(null);
		builder.setStyle(style);

		// construct and issue the notification
		Notification notification = builder.build();
		NotificationManager manager = IntentUtils.getNotificationManager(context);
		IntentUtils.postNotification(manager, notificationTag, 9, notification);
	}


	/**
	 * Reads back the tag that showNotification stored under NOTIFICATION_TAG; null if it is
	 * absent.
	 */
	public static final String					getNotificationTag(Intent sourceIntent) {
		return sourceIntent.getStringExtra("NOTIFICATION_TAG");
	}


	/**
	 * Retrieves the notification-ID from the Intent's extra-data.
	 *
	 * @param	sourceIntent		-- Intent that started the service
	 *
	 * @return	notification-ID, 0 if absent.
	 */
	public static final int		getNotificationId(Intent sourceIntent) {
		return sourceIntent.getIntExtra("NOTIFICATION_ID", 0);

	}


	/**
	 * Restores the content serialized into MA_DATA into a fresh
	 * CurrentItemMissingAccommodationsGeneral instance.
	 */
	public static final CurrentItemMissingAccommodationsGeneral		getGeneralFromIntent(Intent source) {
		return (CurrentItemMissingAccommodationsGeneral) IntentUtils.getInternalizableExtra(source, "MA_DATA", new CurrentItemMissingAccommodationsGeneral());
	}


    public MissingAccommodationsGeneralMessage(PushMessage source) {

        super(9);

        this.source = source;
    }

	@Override
	public void cancel() {

		// Clearing source makes any later run post nothing.
		source = null;
	}

	@Override
	public boolean isCritical() {
        return false;
	}

	@Override
	public boolean isBlocking() {

		return false;
	}

	@Override
	public void run(PollingService service) {

		SettingsManager s = service.getSettings();

		// Each step must succeed (setting on, source kept, screen present, content of the right
		// type) or nothing is posted.
		if (s.isHotelBookingEnabled()) {
			PushMessage source = this.source;

			if (source != null) {
				NotificationScreen<?> screen = source.getScreen();
	
				if (screen != null) {
					CurrentItemMissingAccommodationsGeneral data = screen.getContentAs(CurrentItemMissingAccommodationsGeneral.class);
	
					if (data != null) {
						notifySafely(service, screen, data);
					}
				}
			}
		}
		else {
			
			if (DebugLog.isDebugEnabled())
				DebugLog.logDebug(PollingService.TAG, "Missing accommodations general notification is not enabled for this device, ignoring");
		}
	}

}
