/*
 * Shows a splash logo, picking the gold variant for gold members, and releases it when the
 * activity is destroyed. onCreate decodes the bitmap, hands it to the image view and keeps only a
 * weak reference to it. releaseSplashBitmap later removes the splash layout and recycles that
 * bitmap. The remaining overrides supply the base class with animations and upgrade-screen
 * intents.
 */
package com.welderel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.welderel.ui.activities.SocialUpgradeRootActivity;
import com.welderel.ui.activities.UpgradeCalendarActivity;

import java.lang.ref.WeakReference;

public class SplashActivity extends SplashActivityBase
{
	/**
	 * Only a weak reference is held here; the image view keeps the bitmap alive while it is shown.
	 */
	private WeakReference<Bitmap> bitmapRef;

	private Bitmap createSplashBitmap(AppSettings appSettings)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoded as purgeable with shared input, letting the system reclaim the pixel memory
		// under pressure.
		options.inPurgeable = true;
		options.inInputShareable = true;
		int imgLogo = appSettings.isGoldMember() ? R.drawable.login_splash_logo_gold : R.drawable.login_splash_logo;
		return BitmapFactory.decodeResource(getResources(), imgLogo, options);
	}

	private void initAppsFlyer() {
		AppsFlyerLib.b("YOUR_APPSFLYER_DEV_KEY");
	}

	@Override
	protected int getSplashInAnimation(boolean fastTransition)
	{
		return fastTransition ? R.anim.start_activity_splash_in_fast : R.anim.start_activity_splash_in;
	}

	protected void releaseSplashBitmap()
	{
		WeakReference<Bitmap> splashRef = this.bitmapRef;
		// The field is cleared first, so a second call finds no reference and recycles nothing.
		this.bitmapRef = null;
		Bitmap bitmap = null;
		if (null != splashRef)
		{
			bitmap = splashRef.get();
			splashRef.clear();
		}

		// The splash view is removed from its parent before recycling, so no view is left drawing
		// a recycled bitmap.
		View splash = findViewById(R.id.splash_layout);
		if (null != splash)
		{
			splash.setVisibility(View.GONE);
			ViewParent parent = splash.getParent();
			if (parent instanceof ViewGroup)
			{
				ViewGroup vg = (ViewGroup)parent;
				vg.removeView(splash);
			}
		}

		// Skips bitmaps that were already recycled or that the weak reference no longer holds.
		if (null != bitmap && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}

	@Override
	protected int getSplashOutAnimation(boolean fastTransition)
	{
		// Returns 0 for both speeds; only the entry animation varies with fastTransition.
		return 0;
	}

	@Override
	protected Intent createSocialUpgradeIntent()
	{
		return new Intent(SplashActivity.this, SocialUpgradeRootActivity.class);
	}

	@Override
	protected Intent createUpgradeCalendarIntent()
	{
		return new Intent(SplashActivity.this, UpgradeCalendarActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		AppSettings settings = AppSettings.getInstance(getBaseContext());
		Bitmap splash = createSplashBitmap(settings);
		ImageView imageViewSplash = (ImageView)findViewById(R.id.img_splash);
		imageViewSplash.setImageBitmap(splash);
		bitmapRef = new WeakReference<Bitmap>(splash);

		initAppsFlyer();

		AppsFlyerLib.a(getApplicationContext());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The bitmap is released after the base class's own destroy handling.
		releaseSplashBitmap();
	}
}
