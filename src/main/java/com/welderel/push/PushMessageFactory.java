package com.welderel.push;

import android.os.Bundle;

import com.galletix.utils.Base64;
import com.welderel.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PushMessage factory.
 * Creates a PushMessageData from a push notification bundle intent.
 * 
 */
public final class PushMessageFactory {

  /** You can't create instances of this class. */
  private PushMessageFactory() {
    // Do nothing.
  }

  /**
   * Parse and cast the <code>message</code> content from the intent's extras.
   * The message content consists the www url encoded message.
   */
  public static String extractMessage(final Bundle extras) throws ParseException {
    return getString(extras, Config.C2DM_EXTRA_MESSAGE);
  }

  /**
   * Parse and cast the content from the intent's extras. The content is base64 encoded.
   */
  public static String extractContent(final Bundle extras) throws ParseException {
    return getString(extras, Config.C2DM_EXTRA_CONTENT);
  }

  /**
   * Create a PushMessage from the push notification bundle intent.
   * 
   * @return <ul>
   *         <li>PushNotificationMessage in case of successful creation.
   *         <li>ParseException in case of missing or corrupted <code>extras</code> or invalid data format.
   */
  public static PushNotificationMessage createPushMessage(final Bundle extras) throws IOException, ParseException {

    // Checks run in this order: null extras, then missing content. The message may be absent, in
    // which case the timestamp falls back to the current time.
    if (extras == null) {
      throw new ParseException("Can't create message", 0);
    }

    final String contentBase64 = extractContent(extras);
    if (contentBase64 == null) {
      throw new ParseException("Can't create message - no content", 0);
    }
    final String message = extractMessage(extras);
    return createPushNotificationMessage(message, contentBase64);
  }

  public static PushNotificationMessage createPushNotificationMessage(final String messageWwwUrlEncoded,
          final String contentBase64) throws IOException, ParseException {
    if (contentBase64 == null) {
      throw new ParseException("Can't create message - no content", 0);
    }

    // The timestamp comes only from the url-encoded message, independent of the content.
    final PushMessageData pushMessageData = createPushMessageData(messageWwwUrlEncoded);

    final byte[] bytes = Base64.decode(contentBase64, 0);
    // At least two bytes are needed: one encoding marker and at least one byte of payload. A
    // single decoded byte is rejected.
    if ((bytes == null) || (bytes.length <= 1)) {
      throw new ParseException("Invalid message format", 0);
    }

    // the first byte tells the encoding of the rest: 0 - plain UTF8, 1 - gzipped UTF8
    final String content;
    // Any marker other than 0 or 1 is rejected with error offset 1.
    switch (bytes[0]) {
      case 0:
        content = new String(bytes, 1, bytes.length - 1, "UTF8");
        break;
      case 1:
        final GZIPInputStream gz = new java.util.zip.GZIPInputStream(new ByteArrayInputStream(bytes, 1,
                bytes.length - 1));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
          IOUtils.readInto(gz, baos, 512);
        } finally {
          gz.close();
        }
        // The whole decompressed stream is collected before decoding it as UTF-8.
        content = new String(baos.toByteArray(), "UTF8");
        break;
      default:
        throw new ParseException("Invalid message format", 1);
    }

    // JSON errors are rethrown as ParseException, so callers handle one exception type for bad
    // content. The receive time is taken here, not from the message.
    try {
      final JSONObject mainObject = new JSONObject(content);
      return PushNotificationMessage.fromJSON(System.currentTimeMillis(),
              pushMessageData, mainObject);
    } catch (JSONException e) {
      throw new ParseException("Invalid message format: " + e.getMessage(), 1);
    }
  }



  /**
   * Extracts String value from the bundle. Asserts <code>null</code> value as valid.
   * 
   * @return <ul>
   *         <li>If the <code>bundle</code> contains the key and the value is String: the String value for the key.
   *         <li><code>NULL</code>: the bundle does not contain this key.
   *         <li>ParseException: the value found is not a String.
   */
  private static String getString(final Bundle bundle, final String key) throws ParseException {
    String sval;
    try {
      sval = bundle.getString(key);
    } catch (ClassCastException e) {
      throw new ParseException("String expectsed", 0);
    }
    return sval;
  }

  private static PushMessageData createPushMessageData(final String message) throws IOException {
    final PushMessageData pushMessageData = new PushMessageData();
    long timestamp = 0;
    if (message != null) {
      final Map<?, ?> map = IOUtils.parseWwwFormUrlEncoded(message);
      final String timestampStr = (String) map.get("timestamp");
      if (timestampStr != null) {
        try {
          timestamp = Long.parseLong(timestampStr);
        } catch (Exception e) {
          timestamp = 0;
        }
      }
    }
    // A missing, unparsable or zero timestamp becomes the current time. For example,
    // "timestamp=abc" and "timestamp=0" both do. Negative values are kept as given.
    if (timestamp == 0) {
      timestamp = System.currentTimeMillis();
    }
    pushMessageData.setTimestamp(timestamp);
    return pushMessageData;
  }
}
