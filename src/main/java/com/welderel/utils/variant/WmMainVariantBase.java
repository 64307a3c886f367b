/*
 * Shared base for main variants, with a helper that adds one social token to the settings and
 * skips a null token.
 */
package com.welderel.utils.variant;

import com.galletix.schemas.itinerary.SocialAuthInfo;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.schemas.itinerary.UserSettings;

public abstract class WmMainVariantBase implements WmMainVariant {

	protected void handleSocialToken(final UserSettings itinerary, final UserProfile userProfile,
			final SocialAuthInfo token) {

		if (token != null) {
			itinerary.addItem(token);
		}
	}
}
