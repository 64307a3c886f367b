/*
 * Common main variant that also acts as its own UI variant: getUIVariant returns this, so UI
 * queries and main-variant queries reach one object. It holds one default item variant and one
 * no-op session manager and returns them on every call. Parsed social tokens are filtered so that
 * only Facebook or Google tokens reach the base helper, which adds them to the settings.
 */
package com.welderel.utils.variant;

import android.content.Context;

import com.galletix.schemas.itinerary.SocialAuthInfo;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.schemas.itinerary.UserSettings;
import com.welderel.ui.cards.CheckInCardPagerAdapter;
import com.welderel.ui.cards.FlightItemCardType;
import com.welderel.ui.cards.card.Card;
import com.welderel.ui.cards.card.CardData;
import com.welderel.utils.variant.variants.ISessionManager;
import com.welderel.utils.variant.variants.NoOpSessionManager;
import com.welderel.utils.variant.variants.UIItemVariant;
import com.welderel.utils.variant.variants.UIItemVariantWeldeRelCommon;
import com.welderel.utils.variant.variants.UIVariant;

import java.util.List;

public abstract class WmMainVariantWeldeRelCommon extends WmMainVariantBase implements UIVariant {

    /**
     * Both fields are held per instance, and the final getters always return these same objects,
     * ignoring the Context.
     */
    private final UIItemVariantWeldeRelCommon mDefaultUIItemVariant = new UIItemVariantWeldeRelCommon();
    private final NoOpSessionManager mSessionManager = new NoOpSessionManager();

    @Override
    public final UIItemVariant getDefaultUIItemVariant() {

        return mDefaultUIItemVariant;
    }

    @Override
    public Class<? extends CardData> getOptionalPromoCardCardDataClass() {
        return FlightItemCardType.class;
    }

    @Override
    public final ISessionManager getSessionManager(final Context ctxt) {

        return mSessionManager;
    }

    @Override
    public void handleParsedSocialTokens(final UserSettings itinerary, final UserProfile userProfile,
            List<SocialAuthInfo> parsedSocialTokens) {

        if (parsedSocialTokens != null) {
            for (final SocialAuthInfo socialAuthInfo : parsedSocialTokens) {

                final SocialAuthInfo token;

                // Null entries and any other provider are skipped. For example, a list of a Google
                // token, a null and another provider adds only the Google token; a null list adds
                // nothing.
                if (socialAuthInfo == null || !(socialAuthInfo.isFacebook() || socialAuthInfo.isGoogle())) {
                    continue;
                }

                token = socialAuthInfo;
                handleSocialToken(itinerary, userProfile, token);
            }
        }
    }

    @Override
    public UIVariant getUIVariant(final Context ctxt) {

        return this;
    }

    @Override
    public boolean isPromoCard(final Card card) {

        // Only CheckInCardPagerAdapter instances count as promo cards.
        return card instanceof CheckInCardPagerAdapter;
    }
}
