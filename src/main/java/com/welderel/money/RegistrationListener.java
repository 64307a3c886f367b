/*
 * A pair of callbacks through which RegistrationRequest reports exactly one outcome for each reply
 * it handles.
 */
package com.welderel.money;

import com.galletix.schemas.itinerary.UserProfile;

public interface RegistrationListener {

    public void onError(String code, String message);
	public void onSuccess(String code, String message, UserProfile profile, boolean newUser);
}
