package com.welderel.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.reporting.ReportingManager;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.imageloader.ImageLoader;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.utils.DebugLog;
import com.welderel.utils.PageTracker;
import com.welderel.utils.amazon.AmazonDevice;

/**
 * Base of the current-generation screens: an AppCompatActivity with a main-thread handler,
 * one progress dialog at a time, runtime permission requests answered through a
 * PermissionListener (onPermissionGranted, onPermissionDenied) and screen/event tracking.
 */
public class RootActivity extends AppCompatActivity
{
	private final Handler mHandler = new Handler();
	private ProgressDialog mProgressDialog;
	private final SparseArray<PermissionListener> mPermissionListeners = new SparseArray<PermissionListener>();

	public Handler getHandler()
	{
		return mHandler;
	}

	public String getActivityName()
	{
		return getClass().getSimpleName();
	}

	public boolean isTablet()
	{
		return LocalApplication.isTablet();
	}

	public LocalApplication getLocalApplication()
	{
		return (LocalApplication) getApplication();
	}

	public boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public boolean isAmazonWebViewEnabled()
	{
		return AmazonDevice.getInstance().isKindle(this);
	}

	/** Hook for screens that read their intent extras when they are created. */
	public void initExtras()
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (isTrackingEnabled() && shouldTrackResume())
		{
			trackScreen(getActivityName());
		}
	}

	@Override
	protected void onDestroy()
	{
		dismissProgress();
		super.onDestroy();
	}

	protected boolean isTrackingEnabled()
	{
		return true;
	}

	protected boolean shouldTrackResume()
	{
		return true;
	}

	// tracking and reporting

	public void trackScreen(String screenName)
	{
		PageTracker.trackPage(screenName, getLocalApplication(), null);
	}

	public void trackEvent(String eventName)
	{
		PageTracker.trackPage(getActivityName(), getLocalApplication(), eventName);
	}

	public void trackEventWithApp(LocalApplication app, String pageType, String eventName)
	{
		PageTracker.trackPage(pageType, app, eventName);
	}

	public void trackEventWithValues(String event, String category, String description)
	{
		getLocalApplication().trackEvent(event, category, description);
	}

	public void reportEvent(String event, String module, String view, String element, String description)
	{
		ReportingManager.getInstance(this).logEventWithData(module + "/" + view, event + (element != null ? "/" + element : ""), description);
	}

	// permissions

	/**
	 * Calls listener.onPermissionGranted() at once when the permission is held, else asks for it and calls
	 * onPermissionGranted() or onPermissionDenied() with the user's answer.
	 */
	public void requestPermission(String permission, int requestCode, PermissionListener listener)
	{
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
		{
			listener.onPermissionGranted();
			return;
		}
		mPermissionListeners.put(requestCode, listener);
		ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionListener listener = mPermissionListeners.get(requestCode);
		mPermissionListeners.remove(requestCode);
		if (listener != null)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				listener.onPermissionGranted();
			}
			else
			{
				listener.onPermissionDenied();
			}
		}
	}

	/** A short message for the user (a Toast; the design library's Snackbar is not available). */
	public Toast createSnackbar(String text, int viewId, int duration)
	{
		return Toast.makeText(this, text, duration == -1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
	}

	public void showPermissionsDeniedSnackbar(String[] permissions, int viewId)
	{
		createSnackbar(getString(R.string.permission_denied_message), viewId, 0).show();
	}

	/** Tells the user the permission is needed and offers to ask again with the request code. */
	public void showPermissionSnackbar(final String[] permissions, final int requestCode)
	{
		new AlertDialog.Builder(this)
				.setMessage(R.string.permission_denied_message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ActivityCompat.requestPermissions(RootActivity.this, permissions, requestCode);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	// progress and messages

	/**
	 * Shows at most one dialog at a time. Back cancels it only when cancelable is true; the
	 * outside-touch flag applies only then.
	 */
	public boolean showProgress(String title, String message, DialogInterface.OnCancelListener listener, boolean cancelable, Boolean cancelOnTouchOutside)
	{
		if (mProgressDialog != null || isFinishing())
		{
			return false;
		}
		mProgressDialog = ProgressDialog.show(this, title, message, true);
		mProgressDialog.setCancelable(cancelable);
		if (cancelable && cancelOnTouchOutside != null)
		{
			mProgressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		}
		if (listener != null)
		{
			mProgressDialog.setOnCancelListener(listener);
		}
		return true;
	}

	public boolean showProgress(String title, String message, boolean cancelable)
	{
		return showProgress(title, message, null, cancelable, null);
	}

	public boolean showProgressDialog(String title, String message, DialogInterface.OnCancelListener listener)
	{
		return showProgress(title, message, listener, true, null);
	}

	public void dismissProgress()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			try
			{
				mProgressDialog.dismiss();
			}
			catch (IllegalArgumentException e)
			{
				DebugLog.logErrorThrowable(getActivityName(), " View not attached to window manager", e);
			}
		}
		mProgressDialog = null;
	}

	public void hideProgress()
	{
		dismissProgress();
	}

	/**
	 * Dismisses the progress dialog; with refresh the options menu is rebuilt, with finish the
	 * screen closes.
	 */
	public void dismissProgressDialog(boolean refresh, boolean finish)
	{
		dismissProgress();
		if (refresh)
		{
			supportInvalidateOptionsMenu();
		}
		if (finish)
		{
			finish();
		}
	}

	/** An error dialog over the screen, which stays open so the user can retry. */
	public void showErrorMessage(String message, boolean cancelable)
	{
		dismissProgress();
		if (isFinishing())
		{
			return;
		}
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public void showMessage(String message, boolean longDuration)
	{
		// booking callbacks call this from their request thread
		runOnUiThread(() -> Toast.makeText(this, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
	}

	// views

	/** The whole display size in pixels, system bars included. */
	public Point getRealScreenSize()
	{
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getRealSize(size);
		return size;
	}

	public void hideKeyboard()
	{
		View view = getCurrentFocus();
		if (view != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Returns whether text was set; null text clears the view. */
	protected boolean setTextIfPresent(int id, CharSequence text)
	{
		TextView view = (TextView) findViewById(id);
		if (text != null)
		{
			view.setText(text);
			return true;
		}
		view.setText("");
		return false;
	}

	protected void setViewText(int id, String text)
	{
		TextView view = (TextView) findViewById(id);
		if (view != null)
		{
			view.setText(text);
		}
	}

	protected void loadImageInto(ImageLoader imageLoader, int imageId, String url)
	{
		ImageView iv = (ImageView) findViewById(imageId);
		if (iv != null && url != null && url.length() > 0)
		{
			imageLoader.display(url, iv);
		}
	}

	public void refreshActionBar()
	{
		supportInvalidateOptionsMenu();
	}

	public void refreshRootActivity()
	{
		supportInvalidateOptionsMenu();
	}

	/** Returns to the first screen of this activity by popping its fragment back stack. */
	public void closeWelcomeScreen()
	{
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
