/*
 * Concrete main variant that adds to the common variant a calendar-upgrade intent opening
 * UpgradeCalendarActivity and a third-party tools manager.
 */
package com.welderel.utils.variant;

import android.content.Context;
import android.content.Intent;

import com.welderel.ui.activities.UpgradeCalendarActivity;
import com.welderel.utils.variant.variants.IThirdPartyToolsManager;
import com.welderel.utils.variant.variants.ThirdPartyToolsManagerImpl;

public class WmMainVariantImpl extends WmMainVariantWeldeRelCommon {

	/**
	 * Created once per variant instance, so every getThirdPartyToolsManager call returns this same
	 * object whatever Context is passed.
	 */
	private final IThirdPartyToolsManager mThirdPartyToolsManager = new ThirdPartyToolsManagerImpl();

	@Override
	public Intent getCalUpgradeNotification(Context ctxt) {

		return new Intent(ctxt, UpgradeCalendarActivity.class);
	}

	@Override
	public IThirdPartyToolsManager getThirdPartyToolsManager(final Context ctxt) {

		return mThirdPartyToolsManager;
	}
}
