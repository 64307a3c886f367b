/*
 * Hosts the notification settings screen by placing a NotificationsSettingsFragment in the
 * activity's content area.
 */
package com.welderel;

import android.os.Bundle;

import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.fragments.settings.NotificationsSettingsFragment;

public class NotificationsSettingsActivity extends RootActivity
{
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		NotificationsSettingsFragment fragment = (NotificationsSettingsFragment) getSupportFragmentManager().
				findFragmentByTag(NotificationsSettingsFragment.class.getName());

		// A fragment already registered under the class-name tag, as after recreation, is reused;
		// replace then keeps a single instance under that tag.
		if (fragment==null) {
			fragment = new NotificationsSettingsFragment();
		}

		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, NotificationsSettingsFragment.class.getName())
						.commit();

	}
}
