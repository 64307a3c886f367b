/*
 * Declares what a push handler supplies: whether it handles or shows a message type, a title and
 * message taken from an Intent, intents to open or dismiss, processing and a notification id.
 */
package com.welderel.push;

import android.content.Context;
import android.content.Intent;

public interface PushHandler {
    Intent buildDismissIntent( Context context);
    Object process( Context context, Intent data);
    Intent buildIntent( Context context);
    boolean canHandle( Context context, String type);
    boolean shouldShow( Context context, String type);
    String extractMessage( Context context, Intent data);
    String extractTitle( Context context, Intent data);
    int getNotificationId();
}
