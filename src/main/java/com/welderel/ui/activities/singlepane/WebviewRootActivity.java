package com.welderel.ui.activities.singlepane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.webkit.AmazonWebKitFactory;
import com.welderel.R;
import com.welderel.ui.fragments.webview.WebviewSupportFragment;

/**
 * Hosts WebviewSupportFragment for the app's web pages (add/edit trip, feedback, partners, profile).
 * The fragment reads URL, PAST_TRIP_ID and EXTRA_SHOULD_SUPPORT_JS; the title goes to the action bar.
 */
public class WebviewRootActivity extends SinglePaneActivity
{
	private AmazonWebKitFactory webKitFactory;

	/** Prepares the Amazon web views of the hosted page (Kindle devices). */
	public AmazonWebKitFactory getWebKitFactory()
	{
		if (webKitFactory == null)
		{
			webKitFactory = new AmazonWebKitFactory();
		}
		return webKitFactory;
	}

	public static void startWebview(Context context, String url, String title, int webviewType, boolean supportJs)
	{
		startWebviewWithTripId(context, url, null, title, webviewType, supportJs);
	}

	/** A page of the trip wizard (add or edit a trip or an item). */
	public static void startTripWebview(Context context, String url, String title, int webviewType, boolean supportJs)
	{
		startWebviewWithTripId(context, url, null, title, webviewType, supportJs);
	}

	public static void startWebviewWithTripId(Context context, String url, String tripId, String title, int webviewType, boolean supportJs)
	{
		Intent intent = new Intent(context, WebviewRootActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("PAST_TRIP_ID", tripId);
		intent.putExtra("EXTRA_SHOULD_SUPPORT_JS", supportJs);
		intent.putExtra("WEBVIEW_TYPE", webviewType);
		intent.putExtra("actionbar_title_key", title);
		intent.putExtra("actionbar_home_as_up_enabled", true);
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void initRefreshAnimation()
	{
		Bundle args = getIntent().getExtras();
		if (args != null && args.getString("actionbar_title_key") != null)
		{
			getSupportActionBar().setTitle(args.getString("actionbar_title_key"));
		}
		WebviewSupportFragment frag = new WebviewSupportFragment();
		frag.setArguments(args);
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, frag, frag.getFragmentTag())
				.commit();
	}
}
