/*
 * Fills the content frame with the widget help layout directly, with no fragment, and makes the
 * action bar's home arrow act like Back.
 */
package com.welderel.ui.activities.singlepane;

import android.view.MenuItem;
import android.view.ViewGroup;

import com.welderel.R;

/**
 * The widget-setup help page (R.layout.widget_screen) with the widget title and an up arrow.
 */
public class WidgetScreenRootActivity extends SinglePaneActivity
{

	@Override
	protected void initRefreshAnimation()
	{
		// With attachToRoot true, the inflated layout is added as a child of content_frame at
		// once.
		getLayoutInflater().inflate(R.layout.widget_screen, (ViewGroup) findViewById(R.id.content_frame), true);
		getSupportActionBar().setTitle(getString(R.string.service_widget));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			// Returning true marks the up press as handled, so the base class never sees it.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
