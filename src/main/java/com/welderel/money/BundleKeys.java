package com.welderel.money;

/**
 * Keys of the notification bundle that the services fill and NotificationHelper reads.
 */
final class BundleKeys {
	static final String CONTENT_TITLE_KEY = "content_title_key";
	static final String CONTENT_MESSAGE_KEY = "content_message_key";
	static final String SMALL_ICON_KEY = "small_icon_key";
	static final String TICKER_TEXT_KEY = "ticker_text_key";
	static final String SOUND_URI_KEY = "sound_uri_key";
	static final String WHEN_KEY = "when_key";
	static final String NOTIFICATION_FLAGS_KEY = "notification_flags_key";

	private BundleKeys() {
	}
}
