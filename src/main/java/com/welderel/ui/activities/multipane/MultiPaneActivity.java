/*
 * Base for screens that show a master and a detail fragment side by side in landscape and one at a
 * time in portrait, or a single fragment in a content_frame layout. onCreate inflates the subclass
 * layout, installs the toolbar and picks a path: single-pane adds the subclass fragment once and
 * locks portrait, while two-pane sizes the panes from the real screen shape, shows the first pane
 * and hands intent extras to the subclass. showMasterPane, showDetailPane and showFullPanes switch
 * panes and keep multiState in step. onResume also runs one chained action taken from the intent.
 */
package com.welderel.ui.activities.multipane;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.LinearLayout;

import com.welderel.R;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.RequestHeaders;

import java.lang.reflect.Method;

public abstract class MultiPaneActivity extends RootActivity
{
	public enum MultiState
	{
		FULL, MASTER, DETAIL
	}

	/**
	 * Set only by the three show methods in this class; null before the first of them runs.
	 */
	protected MultiState multiState;
	/**
	 * Subclasses set this at the end of their onCreate; while it is false, a turn to portrait
	 * makes onConfigurationChanged show the master pane.
	 */
	protected boolean         ready = false;
	/** Set by screens that put their own title in the action bar. */
	protected boolean customTitle;

	/**
	 * Reads the real display size by reflection: getRawWidth and getRawHeight on API 14 to 16,
	 * getRealSize from API 17. An older API or any exception leaves the width at 0, which selects
	 * the fixed weights.
	 */
	private void applyPaneWeights()
	{
		int realWidth = 0;
		int realHeight = 0;

		Display display = getWindowManager().getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics( metrics );

		LinearLayout multipaneContainer = ( LinearLayout ) findViewById( this.getMultipaneContainerId() );
		LinearLayout.LayoutParams masterParam = ( LinearLayout.LayoutParams ) multipaneContainer.findViewById( getMasterFragmentId() ).getLayoutParams();
		LinearLayout.LayoutParams detailParam = ( LinearLayout.LayoutParams ) multipaneContainer.findViewById( getDetailFragmentId() ).getLayoutParams();

		// Widths are zeroed so that the weights decide the pane sizes.
		masterParam.width = 0;
		detailParam.width = 0;

		if ( Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17 )
		{
			try
			{
				Class< ? > c = Display.class;
				Method method = c.getMethod( "getRawWidth" );
				realWidth = ( Integer ) method.invoke( display );
				Method method2 = c.getMethod( "getRawHeight" );
				realHeight = ( Integer ) method2.invoke( display );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}

		if ( Build.VERSION.SDK_INT >= 17 )
		{
			try
			{
				Class< ? > c = Display.class;
				Method method = c.getMethod( "getRealSize", Point.class );
				Point size = new Point();
				method.invoke( display, size );
				realWidth = size.x;
				realHeight = size.y;
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}

		// Fall back to fixed weights when the real screen size is unknown.
		if ( realWidth != 0 )
		{
			// The detail weight is three times the short side over the long side in either
			// orientation. For 1920×1080 that is 1080 / 1920 × 3 = 1.6875, leaving 1.3125 for the
			// master, so the detail takes 56% of the width; a square screen would give the detail
			// all 3.
			float totalRatio = 3;
			float masterRatio, detailRatio;
			if ( realWidth > realHeight )
			{ // landscape
				detailRatio = ( float ) realHeight / realWidth * totalRatio;
				masterRatio = totalRatio - detailRatio;
			}
			else
			{ // vertical
				detailRatio = realWidth * totalRatio / realHeight;
				masterRatio = totalRatio - detailRatio;
			}
			masterParam.weight = masterRatio;
			detailParam.weight = detailRatio;
		}
		else
		{
			// Fixed split: 40% list, 60% detail.
			masterParam.weight = 1.2f;
			detailParam.weight = 1.8f;
		}
	}

	public void showPaneForOrientation()
	{
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			showDetailPane();
		}
		else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			showFullPanes();
		}
	}

	protected abstract int initRefreshAnimation();

	protected abstract void showRateUsIfNeeded();

	protected abstract int showRateUsDialog();

	protected abstract int getMasterFragmentId();

	protected abstract int getDetailFragmentId();

	protected abstract int getMultipaneContainerId();

	protected abstract int getMenuResId();

	protected abstract void handleIntentExtras();

	/**
	 * Looks the fragment up by its container id; null when the layout has no such container, as on
	 * the single-pane path.
	 */
	public Fragment getDetailFragment()
	{
		Fragment detailFragment = getSupportFragmentManager().findFragmentById( getDetailFragmentId() );
		return detailFragment == null ? null : detailFragment;
	}

	public Fragment getMasterFragment()
	{
		Fragment masterFragment = getSupportFragmentManager().findFragmentById( getMasterFragmentId() );
		return masterFragment == null ? null : masterFragment;
	}

	/**
	 * Each pane change is two transactions committed with state loss allowed, so it can run after
	 * the state is saved without throwing; multiState changes at once, though the transactions are
	 * only scheduled.
	 */
	protected void showFullPanes()
	{
		getSupportFragmentManager().beginTransaction().show( getSupportFragmentManager().findFragmentById( getDetailFragmentId() ) ).commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction().show( getSupportFragmentManager().findFragmentById( getMasterFragmentId() ) ).commitAllowingStateLoss();
		multiState = MultiState.FULL;
	}

	/**
	 * Landscape always shows both panes; portrait resets to the master pane only before the
	 * subclass sets ready.
	 */
	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			if ( !ready )
			{
				showMasterPane();
			}
		}
		else if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			showFullPanes();
		}
		super.onConfigurationChanged( newConfig );
	}
	
	/**
	 * The toolbar is installed before returning, since subclasses call getSupportActionBar right
	 * after super.onCreate.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( initRefreshAnimation() );
		
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
		// The single-pane fragment is added only when savedInstanceState is null, since the
		// fragment manager restores it otherwise.
		if ( findViewById( showRateUsDialog() ) != null )
		{
			if ( savedInstanceState == null )
			{
				showRateUsIfNeeded();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		else
		{

			// Two-pane path: weights first, then the pane for the current orientation, then the
			// subclass's intent handling, which may switch panes again.
			applyPaneWeights();
			if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				showMasterPane();
			}
			else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				showFullPanes();
			}

			handleIntentExtras();
		}
		
	}

	/**
	 * A menu id of 0 means nothing is inflated here.
	 */
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		if ( getMenuResId() != 0 )
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate( getMenuResId(), menu );
		}
		return super.onCreateOptionsMenu( menu );
	}

	/**
	 * Action 800 opens the add-trip web view; other values do nothing. The key is removed
	 * afterwards, so a later resume with the same intent does not repeat it.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if ( getIntent() != null && getIntent().getExtras() != null )
		{
			int chainedAction = getIntent().getIntExtra( "chained_action_key", 0 );
			if ( chainedAction != 0 )
			{
				switch ( chainedAction )
				{
					case 800:
						StringBuilder url = RequestHeaders.buildUrl( this, "/trips/trip/add.ahtml?" );
						String title = getString( R.string.menu_add_new_trip );
						WebviewRootActivity.startTripWebview( this, url.toString(), title, 0, true );
						break;
					default:
						break;
				}
			}
			getIntent().removeExtra( "chained_action_key" );
		}
	}

	protected void showMasterPane()
	{
		getSupportFragmentManager().beginTransaction().show( getSupportFragmentManager().findFragmentById( getMasterFragmentId() ) ).commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction().hide( getSupportFragmentManager().findFragmentById( getDetailFragmentId() ) ).commitAllowingStateLoss();
		multiState = MultiState.MASTER;
	}

	public void showDetailPane()
	{
		getSupportFragmentManager().beginTransaction().show( getSupportFragmentManager().findFragmentById( getDetailFragmentId() ) ).commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction().hide( getSupportFragmentManager().findFragmentById( getMasterFragmentId() ) ).commitAllowingStateLoss();
		multiState = MultiState.DETAIL;
	}

	/**
	 * Null before any pane has been shown.
	 */
	public MultiState getMultiState()
	{
		return multiState;
	}
}
