/*
 * Contract for a persisted local item: it names its itinerary, type and key, carries an optional
 * notification to cancel, tracks pending changes and can merge from another item.
 */
package com.welderel.sync;

import android.app.NotificationManager;

import com.welderel.utils.Persistable;

/**
 * Interface for a locally-stored item
 */
public interface LocalItem extends Persistable {
    <T extends Persistable> T asType(Class<T> clazz);

    String getItineraryId();

    int getItemType();

    String getItemKey();

    int getNotificationId();

    String getNotificationTag();

    boolean hasNotification();

    void cancelNotification(NotificationManager nm);

    boolean hasPendingChanges();

    void clearPendingChanges();

    void mergeFrom(LocalItem localItem);

    boolean isExpired(long time);
}
