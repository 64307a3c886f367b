/*
 * Main variant contract covering two things. It handles parsed social tokens against the user
 * settings and profile. It also hands out the UI variant, the default item variant, the
 * third-party tools manager and the session manager, with several getters taking a Context.
 */
package com.welderel.utils.variant;

import android.content.Context;

import com.galletix.schemas.itinerary.SocialAuthInfo;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.schemas.itinerary.UserSettings;
import com.welderel.utils.variant.variants.ISessionManager;
import com.welderel.utils.variant.variants.IThirdPartyToolsManager;
import com.welderel.utils.variant.variants.UIItemVariant;
import com.welderel.utils.variant.variants.UIVariant;

import java.util.List;

public interface WmMainVariant extends WmVariant {

	void handleParsedSocialTokens(final UserSettings itinerary, final UserProfile userProfile,
			List<SocialAuthInfo> parsedSocialTokensNames);

	UIVariant getUIVariant(final Context ctxt);

	UIItemVariant getDefaultUIItemVariant();

	IThirdPartyToolsManager getThirdPartyToolsManager(Context ctxt);

	ISessionManager getSessionManager(final Context ctxt);
}
