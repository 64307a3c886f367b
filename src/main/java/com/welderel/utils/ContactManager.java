/*
 * Contract for checking whether the app's contact exists, and adding it.
 */
package com.welderel.utils;

import android.content.Context;

public interface ContactManager {
	public boolean isAlreadyAdded(Context context);

    public void addTripsContact(Context context) throws Exception;
}
