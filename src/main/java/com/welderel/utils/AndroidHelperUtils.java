package com.welderel.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galletix.schemas.itinerary.ItemBase;
import com.welderel.compatibility.CompatibilityLayer;
import com.welderel.compatibility.CompatibilityFactory;
import com.welderel.notifications.ItineraryItemKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Static helpers for intent extras carried as byte arrays, for itinerary item keys, and for
 * notifications routed through one Compatibility picked by SDK level.
 */
public final class AndroidHelperUtils {

	private static final String TAG = AndroidHelperUtils.class.getSimpleName();

	/**
	 * Must stay above COMPATIBILITY: static fields initialize in textual order, so swapping them
	 * would pass 0 to forApiLevel.
	 */
	private static final int SDK_INT = doSdkInt();

	private static final CompatibilityLayer COMPATIBILITY = CompatibilityFactory
			.forApiLevel(SDK_INT);

	private AndroidHelperUtils() {
	}

	public static CompatibilityLayer getCompatibility() {
		return COMPATIBILITY;
	}

	/**
	 * Gets string extra from the intent safely and returns the string value or
	 * {@code null} in case of errors.
	 * 
	 * @param intent
	 *            source intent
	 * @param name
	 *            name of the extra
	 * @return string value or {@code null}
	 */
	public static String getStringExtra(Intent intent, String name) {
		String res;
		try {
			// Any exception here is logged and turned into null, the same result as a null intent.
			res = intent == null ? null : intent.getStringExtra(name);
		} catch (Exception e) {
			Wlg.w(TAG, "Failed to get string: " + e.getMessage());
			res = null;
		}
		return res;
	}

	/**
	 * Opens data input from byte array extra from the intent safely and returns
	 * an open data input stream or {@code null} in case of errors. The user is
	 * responsible for closing the stream when it is not needed anymore.
	 * 
	 * @param intent
	 *            source intent
	 * @param name
	 *            name of the extra
	 * @return an open data input or {@code null}
	 */
	public static DataInputStream openDataInputFromByteArray(Intent intent,
			String name) {
		try {
			final byte[] bytes = intent == null ? null : intent
					.getByteArrayExtra(name);
			return bytes == null ? null : new DataInputStream(
					new ByteArrayInputStream(bytes));
		} catch (Exception e) {
			Wlg.w(TAG, "Failed to open data input: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Reads data input from byte array extra from the intent safely using
	 * {@link InputFactory} and returns the read result or {@code null} in case
	 * of errors.
	 * 
	 * @param intent
	 *            source intent
	 * @param name
	 *            name of the extra
	 * @param inputFactory
	 *            the factory
	 * @return the read result or {@code null}
	 */
	public static <T> T fromByteArray(Intent intent, String name,
			InputFactory<T> inputFactory) {
		T res;
		try {
			// A null intent, a missing extra and any exception from the factory all give null.
			res = doReadAsByteArray(intent, name, inputFactory);
		} catch (Exception e) {
			Wlg.w(TAG, "Failed to get as byte array: " + e.getMessage());
			res = null;
		}
		return res;
	}

	private static <T> T doReadAsByteArray(Intent intent, String name,
			InputFactory<T> inputFactory) throws IOException {
		if (intent != null) {
			T res = null;
			// Null when the extra is absent; the factory is then not called and null is returned.
			final DataInputStream in = openDataInputFromByteArray(intent, name);
			if (in != null) {
				try {
					res = inputFactory.fromInput(in);
				} finally {
					IOUtils.closeStream(in);
				}
			}
			return res;
		} else {
			return null;
		}
	}

	/**
	 * Reads data input from byte array extra from the intent safely using a
	 * {@link Internalizable} prototype and returns the read result (the
	 * prototype, actually) or {@code null} in case of errors.
	 * 
	 * @param intent
	 *            source intent
	 * @param name
	 *            name of the extra
	 * @param internalizable
	 *            the {@link Internalizable} prototype
	 * @return the read result or {@code null}
	 */
	public static <T extends Object & Internalizable> T fromByteArray(
			Intent intent, String name, T internalizable) {
		T res;
		try {
			res = doReadAsByteArray(intent, name, internalizable);
		} catch (Exception e) {
			Wlg.w(TAG, "Failed to get as byte array: " + e.getMessage());
			res = null;
		}
		return res;
	}

	private static <T extends Object & Internalizable> T doReadAsByteArray(
			Intent intent, String name, T internalizable) throws IOException {
		if (intent != null && internalizable != null) {
			final DataInputStream in = openDataInputFromByteArray(intent, name);
			if (in != null) {
				try {
					// Fills the prototype in place. If this throws, the public method returns
					// null, but the prototype may already be partly changed.
					internalizable.internalize(in);
				} finally {
					IOUtils.closeStream(in);
				}
			}
			// Returns the untouched prototype when the extra is absent. Only a null intent or a
			// null prototype gives null.
			return internalizable;
		} else {
			return null;
		}
	}

	/**
	 * Externalizes the specified {@code object} into byte array, and sets this
	 * byte array as an extra with the given {@code name} safely.
	 * 
	 * @param intent
	 *            intent to set the extra to
	 * @param name
	 *            key name of the extra
	 * @param object
	 *            object which to externalize and store as byte array
	 * @return an indication whether the operation succeeded
	 */
	public static boolean putAsByteArray(Intent intent, String name,
			Externalizable object) {
		if (intent != null && name != null) {
			ByteArrayOutputStream bos = null;
			DataOutputStream out = null;
			try {
				if (object == null) {
					// A null object stores an explicit null extra under the name and still reports
					// success.
					intent.putExtra(name, (byte[]) null);
				} else {
					bos = new ByteArrayOutputStream();
					out = new DataOutputStream(bos);
					object.externalize(out);
					// Closed before toByteArray so everything written through out is already in
					// bos.
					IOUtils.closeStreams(out, bos);
					intent.putExtra(name, bos.toByteArray());
				}
				return true;
			} catch (Exception e) {
				// On failure the extra is not set and false is returned. Closing again here covers
				// an exception thrown before the first close.
				IOUtils.closeStreams(out, bos);
				Wlg.w(TAG, "Failed to put as bute array: " + e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Externalizes the specified {@code object} into byte array and returns it
	 * safely.
	 * 
	 * @param object
	 *            object which to externalize and return as byte array
	 * @return the byte array or {@code null} in case of error
	 */
	public static byte[] getAsByteArray(Externalizable object) {
		if (object != null) {
			ByteArrayOutputStream bos = null;
			DataOutputStream out = null;
			try {
				bos = new ByteArrayOutputStream();
				out = new DataOutputStream(bos);
				object.externalize(out);
				IOUtils.closeStreams(out, bos);
				return bos.toByteArray();
			} catch (Exception e) {
				IOUtils.closeStreams(out, bos);
				Wlg.w(TAG, "Failed to get as bute array: " + e.getMessage());
			}
		}
		return null;
	}
	
	public static ItineraryItemKey createItemKeyFrom(ItemBase item) {
		final ItineraryItemKey res = new ItineraryItemKey();
		setItemKeyFrom(item, res);
		return res;
	}

	/**
	 * A null item resets the key rather than leaving its old values. The key itself must not be
	 * null.
	 */
	public static void setItemKeyFrom(ItemBase item, ItineraryItemKey key) {
		if (item == null) {
			key.clear();
		} else {
			key.set(item.getItineraryId(), item.getId(), item.getTypeId());
		}
	}

	public static int sdkInt() {
		return SDK_INT;
	}

	private static int doSdkInt() {
		int res;
		try {
			// Assuming that is API level 3 at least

			res = Integer.parseInt(Build.VERSION.SDK);
		} catch (Exception e) {
			// Let's safely assume that it is 1.5
			res = 3;
		}
		return res;

		// One can think about caching this value in local prefs in case the
		// performance is important

		// Another option is to parse the Build.VERSION.RELEASE
	}

	public static boolean isNotifyTagSupported() {
		return SDK_INT >= 5;
	}

	public static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static void notifyNotificationWithBC(Context context,
			String tagIfv5AndAbove, int id, Notification notification) {
		notifyNotificationWithBC(getNotificationManager(context),
				tagIfv5AndAbove, id, notification);
	}

	public static void notifyNotificationWithBC(NotificationManager manager,
			String tagIfv5AndAbove, int id, Notification notification) {
		// Notify and cancel both go through the same CompatibilityLayer instance, so the tag is handled
		// the same way in both.
		getCompatibility().postNotification(manager, tagIfv5AndAbove, id,
				notification);
	}

	public static void cancelNotificationWithBC(Context context,
			String tagIfv5AndAbove, int id) {
		cancelNotificationWithBC(getNotificationManager(context),
				tagIfv5AndAbove, id);
	}

	public static void cancelNotificationWithBC(NotificationManager manager,
			String tagIfv5AndAbove, int id) {
		getCompatibility()
				.cancelNotification(manager, tagIfv5AndAbove, id);
	}
	public static boolean setPackage(Intent intent, String packageName)
	{
		return IntentUtils.setIntentPackage(intent, packageName);
	}

}
