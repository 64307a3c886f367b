/*
 * Declares the hooks the start dashboard needs from subclasses: page, indicator and spacer ids,
 * the pager layout for a hotel-booking state, and header, configuration and user-interaction
 * handling.
 */
package com.welderel;

import android.content.Context;
import android.view.View;

public abstract class StartActivityOldBase extends StartActivityBase {
	protected abstract int[] getDashboardLineSpacerResources();

	protected abstract int[] getPagesIds();

	protected abstract int[] getPagesIndicators();

	protected abstract void handleConfigurationChange();

	protected abstract void handleGoGoldUIRelatecChanges(View userInterface,
			boolean isGoldNow);

	protected abstract void handleUserInteractionClick();

	/**
	 * The returned layout must contain every id from getPagesIds, since StartActivityOld looks
	 * each one up after inflating it.
	 */
	protected abstract int horzontalPagerLayoutFor(boolean hotelBooking);

	protected abstract void setHeaderTitle(Context context, View userInterface);
}
