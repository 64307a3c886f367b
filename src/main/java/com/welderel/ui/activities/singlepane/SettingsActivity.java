/*
 * Shows SettingsFragment filling the window's root content view. It reuses the instance restored
 * under its class-name tag after recreation, or creates a new one. It extends RootActivity
 * directly, so none of SinglePaneActivity's layout or toolbar setup applies.
 */
package com.welderel.ui.activities.singlepane;

import android.os.Bundle;

import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.fragments.SettingsFragment;

public class SettingsActivity extends RootActivity
{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SettingsFragment frag = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
		if (frag == null) {
			frag = new SettingsFragment();
		}
		// replace with the same tag keeps a single fragment in the container even when the
		// restored instance is passed back in.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, frag, SettingsFragment.class.getName())
				.commit();
	}

}
