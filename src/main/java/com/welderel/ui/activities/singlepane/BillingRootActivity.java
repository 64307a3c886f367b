/*
 * Creates the billing helper before the base onCreate and exposes it to the fragment through
 * getBillingHelper. It routes purchase results to the helper ahead of the base class and disposes
 * of it on destroy.
 */
package com.welderel.ui.activities.singlepane;

import android.content.Intent;
import android.os.Bundle;

import com.welderel.R;
import com.welderel.billing.v3.BillingHelper;
import com.welderel.ui.fragments.billing.BillingFragment;

/**
 * The Go Gold screen: hosts BillingFragment and owns the in-app billing helper it buys through.
 */
public class BillingRootActivity extends SinglePaneActivity
{
	private BillingHelper billingHelper;

	public BillingHelper getBillingHelper()
	{
		return billingHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the helper already exists for anything that base call
		// reaches.
		billingHelper = new BillingHelper(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initRefreshAnimation()
	{
		BillingFragment frag = new BillingFragment();
		frag.setArguments(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}

	/** The purchase flow answers here first. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The helper returns true when the result belonged to its purchase flow; other results go
		// to the base class.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy()
	{
		billingHelper.dispose();
		super.onDestroy();
	}
}
