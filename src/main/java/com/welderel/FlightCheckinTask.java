/*
 * Turns a flight check-in push message into a posted notification and, when speech settings allow,
 * a queued speech task. run reads the payload from the held PushMessage, looks up the flight by
 * itinerary ID and last flight ID, and passes it to postNotification. postNotification derives a
 * tag from the flight, builds the notification with ID 11 and fills a PendingSync with spoken
 * text. The tap and dismiss intents both go back to PollingService carrying the tag, ID and
 * serialized item key, which the static getters read back. Once cancel drops the message, run,
 * getKey and isFlightMissing all treat the payload as absent.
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

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.utils.AppConstants;
import com.welderel.money.NotificationHelper;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.push.PushMessage;
import com.welderel.push.PushNotification;
import com.welderel.sync.PendingSync;
import com.welderel.sync.SyncUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.StringUtils;

/**
 * Reacts to flight checkin notifications.
 */
public final class FlightCheckinTask extends AbstractServiceTask {
	/**
	 * cancel sets this to null, so each reader copies it to a local first; the null check and the
	 * later use then see the same reference.
	 */
	private PushMessage notificationSource;

	public FlightCheckinTask(PushMessage notificationSource) {
		// getType returns 10, and TaskQueue.removeType matches tasks on this value.
		super(10);
		this.notificationSource = notificationSource;
	}
	
	private int getIconResource(Context context) {
		return AppConstants.isKindle() ? R.drawable.icon_notification_kindle : R.drawable.icon_notification;
	}
	
	/** May return <code>null</code> */
	private Notification buildNotification(Context context, PushNotification<?> payload, FlightType item, String tag, int id, PendingSync sync) {
        long now = System.currentTimeMillis();
		Resources res = context.getResources();
		ItineraryDetail leg = (item == null) ? null : item.getFirstLeg();
		// A missing first leg, payload or screen resets the sync and returns null, so
		// postNotification posts nothing and queues no speech.
		if ((leg == null) || (payload == null) || ((payload.getScreen() == null))) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(PollingService.TAG, "missing required data in " +
						"flight check-in notification payload, ignoring");
			}
			if (sync != null) {
				sync.reset();
			}
			return null;
		}
		
		// segment
		String origin = StringUtils.stripAccents(leg.getReference());
		String xfCode = leg.getCode();
		Integer count = leg.getCount();
		// A null count becomes the empty string, which turns off both the short title and the
		// spoken flight number below; a count of 123 gives "123".
		String xfNumber = (count == null) ? "" : String.valueOf(count.intValue());
		String dest = StringUtils.stripAccents(leg.getLabel());
		String originName = StringUtils.stripAccents(leg.getTag());
		
		// general
		String ticker = res.getString(R.string.notification_common_title_with_prefix_format, 
				res.getString(R.string.flight_checkin_notification_ticker_title));
		
		int iconRes = getIconResource(context);
		String text = payload.getScreen().getText();
		if (StringUtils.isBlank(text)) {
			text = res.getString(R.string.flight_checkin_notification_default_text); 
		} // if
		
		String title = null;
		String speakingText;
		// The spoken form needs only origin and number, but the short title also needs dest and
		// originName. For example, origin and number present with an empty dest give spoken text
		// but leave title null for the fallback.
		if (!StringUtils.isEmpty(origin) && !StringUtils.isEmpty(xfNumber)) {
			// short
			if (!StringUtils.isEmpty(dest) && !StringUtils.isEmpty(originName)) {
				title = res.getString(R.string.flight_checkin_notification_title_format, origin, xfNumber, dest, originName);
			} // if
			
			// speaking
			String spokenOri = SyncUtils.spaceChars(origin, xfCode);
			String spokenFltNum = SyncUtils.spaceDigits(xfNumber);
			// If either spacing helper returns null, the speech falls back to the notification
			// text.
			speakingText = ((spokenOri != null) && (spokenFltNum != null)) ? 
					res.getString(R.string.flight_checkin_notification_audio_message_format, spokenOri, spokenFltNum) : text;
		} else {
			speakingText = text;
		} // else
		
		// fallback
		if (StringUtils.isEmpty(title)) {
			title = res.getString(R.string.flight_checkin_notification_default_text);
		} // if
		
		// content Intent
		ItineraryItemKey itemKey = IntentUtils.createItemKey(item);
		// The key is serialized once and put into both intents, so getItemKey can rebuild it from
		// either one.
		byte[] itemKeyBytes = IntentUtils.toByteArray(itemKey);
		Uri data = SyncUtils.buildPollingUri("flight_checkin", tag);
		Intent serviceIntent = new Intent(context, PollingService.class);
		serviceIntent.setAction("app_actions.action.FLIGHT_CHECKIN_NOTIFICATION_ACTION");
		serviceIntent.putExtra("NOTIFICATION_TAG", tag);
		serviceIntent.putExtra("NOTIFICATION_ID", id);
		serviceIntent.putExtra("ITEM_KEY", itemKeyBytes);
		serviceIntent.setData(data);
	    // PendingIntents are matched on action and data but not on extras. With request code 0 and
	    // FLAG_UPDATE_CURRENT, intents with equal action and data share one PendingIntent whose
	    // extras the latest call replaces.
	    PendingIntent contentIntent = PendingIntent.getService(context, 0, serviceIntent, 
	    		PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    // delete Intent
		Intent deleteServiceIntent = new Intent(context, PollingService.class);
		// Its own action keeps the dismiss PendingIntent apart from the tap one, even though both
		// carry the same data URI.
		deleteServiceIntent.setAction("app_actions.action.FLIGHT_CHECKIN_NOTIFICATION_DELETE");
		deleteServiceIntent.putExtra("NOTIFICATION_TAG", tag);
		deleteServiceIntent.putExtra("NOTIFICATION_ID", id);
		deleteServiceIntent.putExtra("ITEM_KEY", itemKeyBytes);
		deleteServiceIntent.setData(data);
	    PendingIntent deleteIntent = PendingIntent.getService(context, 0, deleteServiceIntent, 
	    		PendingIntent.FLAG_UPDATE_CURRENT);
		
	    // speaking
		if (sync != null) {
			sync.setPayload(itemKey);
			sync.setTag(res.getString(R.string.flight_checkin_notification_audio_prefix));
			sync.setUrl(speakingText);
			sync.setActive(true);
		} // if
		
	    Notification notification;
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	    builder.setColor(context.getResources().getColor(R.color.color_t11));
	    builder.setSmallIcon(iconRes);
	    builder.setTicker(ticker);
	    builder.setWhen(now);
	    builder.setContentTitle(title);
	    builder.setContentText(text);
	    builder.setContentIntent(contentIntent);
	    builder.setDeleteIntent(deleteIntent);
	    builder.setAutoCancel(true);
	    builder.setPriority(Notification.PRIORITY_DEFAULT);
		builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
				| NotificationCompat.DEFAULT_LIGHTS);
		
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(text);
		bigTextStyle.setBigContentTitle(title);
	    bigTextStyle.setSummaryText(null);
	    builder.setStyle(bigTextStyle);
	    
	    NotificationHelper.addWearBackground(context, builder);
		
	    notification = builder.build();
		
        return notification;
	}
	
	/**
	 * Fills a new ItineraryItemKey from the ITEM_KEY bytes written by buildNotification.
	 */
	public static ItineraryItemKey getItemKey(Intent intent) {
		return (ItineraryItemKey) IntentUtils.getInternalizableExtra(intent, "ITEM_KEY", new ItineraryItemKey());
	}

	/**
	 * @return <code>null</code> if tag missing
	 */
	public static String getNotificationTag(Intent intent) {
		return intent.getStringExtra("NOTIFICATION_TAG");
	}
	
	/**
	 * Used only to decide whether the speech task is queued; the notification is posted whatever
	 * these settings say.
	 */
	protected static boolean canShowNotification(PollingService service) {
		SettingsManager settings = service.getSettings();
		return settings.isFlightAlertSpeakingEnabled() && settings.isCheckinSpeakingEnabled();
	}

	/**
	 * @return 0 if id missing
	 */
	public static int getNotificationId(Intent intent) {
		return intent.getIntExtra("NOTIFICATION_ID", 0);
	}
	
	private void postNotification(PollingService service, PushNotification<?> payload, FlightType item) {
		String tag = SyncUtils.buildItineraryKey(item);
		
		// nothing to show
		if (tag == null) {
			return;
		} // if

		PendingSync sync = new PendingSync();
		// ID 11 is also the NOTIFICATION_ID extra in both intents, so the service handlers get the
		// tag and ID of this notification.
		Notification notification = buildNotification(service, payload, item, tag, 11, sync);
		if (notification != null) { 
			NotificationManager manager = IntentUtils.getNotificationManager(service);
			IntentUtils.postNotification(manager, tag, 11, notification);
			
			// if speech required, add to the service's pending sync queue
			if (sync.isReady() && canShowNotification(service)) {
				TaskQueue queue = service.getPendingSyncTasks();
				queue.enqueue(new ReminderSpeechTask(queue, sync.getPayload(), 
						sync.getTag(), sync.getUrl()));
			} // if
		} // if
	}
	
	@Override
	public void cancel() {
		notificationSource = null;
	}

	@Override
	public void run(PollingService service) {
		PushMessage source = notificationSource;
		PushNotification payload = 
			(source == null) ? null : source.getNotification();
		
		// check payload present
		if (payload == null) {
			return;
		} // if
		
		// get item
		String itineraryId = payload.getItineraryId();
		String itemId = payload.getLastFlightId();
		FlightType item = (FlightType)
				ItineraryLookup.findItemOfType(FlightType.class, itineraryId, itemId, 2);
		if (item == null) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(PollingService.TAG, "could not find flight with ID:[" + 
						itineraryId + "][" + itemId + "], ignoring");
			}
			return;
		} // if
		
		// fail validation
		if (payload.getScreen() == null) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.logDebug(PollingService.TAG, "missing required data in " +
						"flight check-in notification payload, ignoring");
			}
			return;
		} // if
	
		postNotification(service, payload, item);
	}

	@Override
	public boolean isCritical() {
		return false;
	}
	
	@Override
	public boolean isBlocking() {
		return false;
	}
	
	/**
	 * Whether the flight referenced by a valid payload can no longer be found.
	 */
	public boolean isFlightMissing() {
		// Gives true only when the payload has both IDs and a screen yet the lookup finds no
		// flight; an absent or incomplete payload gives false. run itself does not require
		// non-empty IDs.
		PushMessage source = notificationSource;
		PushNotification payload = 
			(source == null) ? null : source.getNotification();
		
		// check payload present
		if (payload != null) {
			
			// validate payload
			String itineraryId = payload.getItineraryId();
			String itemId = payload.getLastFlightId();
			if (!StringUtils.isEmpty(itineraryId) && !StringUtils.isEmpty(itemId) && payload.getScreen() != null) {
				FlightType item = (FlightType) ItineraryLookup.findItemOfType(FlightType.class, 
						itineraryId, itemId, 2);
				if (item == null) {
					return true;
				} // if
			} // if
		} // if
		return false;
	}
	
	public String getKey() {
		PushMessage source = notificationSource;
		PushNotification payload = 
			(source == null) ? null : source.getNotification();
			
		// check payload present
		if (payload == null) {
			return null;
		} // if
			
		// validate payload
		String itineraryId = payload.getItineraryId();
		String itemId = payload.getLastFlightId();
		// Uses the same checks as isFlightMissing; any failure gives a null key.
		if (StringUtils.isEmpty(itineraryId) || StringUtils.isEmpty(itemId) || (payload.getScreen() == null)) {
			return null;
		} // if
		return SyncDependentDataStore.buildKey("FLIGHT_CHECKIN", itineraryId, itemId, 1);
	}
	
	public int getRepeatCount() {
		return 1;
	}
}
