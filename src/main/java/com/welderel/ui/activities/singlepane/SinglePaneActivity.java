/*
 * Base for activities that show one fragment in a content frame under a toolbar. onCreate sets the
 * shared layout, locks phones to portrait and installs the toolbar as the action bar. Only on a
 * fresh start does it ask the subclass to add its fragment through initRefreshAnimation. onResume
 * runs one-off actions requested by intent extras, then clears the chained action key so that
 * action does not repeat on the next resume.
 */
package com.welderel.ui.activities.singlepane;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welderel.R;
import com.welderel.sync.ItineraryNotifier;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.RequestHeaders;

public abstract class SinglePaneActivity extends RootActivity
{

	/**
	 * Subclasses add their fragment to R.id.content_frame here. It is skipped when state is
	 * restored, because the fragment manager brings back the earlier fragments.
	 */
	protected abstract void initRefreshAnimation();

	protected String pendingTitle;

	/**
	 * Hides the toolbar if the layout has one.
	 */
	public void showRateUsDialog()
	{
		View toolbar = findViewById(R.id.toolbar);
		if (toolbar != null)
		{
			toolbar.setVisibility(View.GONE);
		}
	}

	public void showToolbar()
	{
		View toolbar = findViewById(R.id.toolbar);
		if (toolbar != null)
		{
			toolbar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A fragment with its own title (sign in, sign up) shows the toolbar while it is resumed and
	 * hides it again when it pauses.
	 */
	public void notifyResumed()
	{
		showToolbar();
	}

	/**
	 * Counterpart of notifyResumed; it hides the toolbar.
	 */
	public void notifyPaused()
	{
		showRateUsDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_single_pane);
		if (!isTablet())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Both conditions matter: without content_frame there is nowhere to add, and on recreation
		// adding again would stack a second copy of the fragment.
		if (findViewById(R.id.content_frame) != null && savedInstanceState == null)
		{
			initRefreshAnimation();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent() != null && getIntent().getExtras() != null)
		{
			// 0 means no chained action; 800 opens the add-trip webview.
			int extraKey = getIntent().getIntExtra("chained_action_key", 0);
			if (extraKey != 0)
			{
				switch (extraKey)
				{
					case 800:
						StringBuilder url = RequestHeaders.buildUrl(this, "/trips/trip/add.ahtml?");
						String actionBarTitle = getString(R.string.menu_add_new_trip);
						WebviewRootActivity.startTripWebview(this, url.toString(), actionBarTitle, 0, true);
						break;
				}
			}
			// Comparing the exact class leaves subclasses of FlightViewRootActivity out. The extra
			// is removed before acting, so the share popup is shown once per intent.
			if(getIntent().getBooleanExtra("is_share", false) && this.getClass() == FlightViewRootActivity.class)
			{
				getIntent().removeExtra("is_share");
				FlightViewRootActivity flightView = (FlightViewRootActivity) this;
				// The cancelled notification is identified by this flight's name together with 1.
				IntentUtils.cancelContextNotification(this, ItineraryNotifier.identity(flightView.showRateUsIfNeeded().getFlight().getName()), 1);
				// Also dismiss open system dialogs
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
				flightView.showRateUsIfNeeded().showShareTripPopup();
			}
			if (getIntent().getBooleanExtra("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", false))
			{
				// The cancelled notification is identified by "credentials" together with 8.
				IntentUtils.cancelContextNotification(this, "credentials", 8);
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			}
			// Removing the key makes the add-trip action run once per intent rather than on every
			// resume.
			getIntent().removeExtra("chained_action_key");
		}
	}

}
