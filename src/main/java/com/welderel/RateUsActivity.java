/*
 * Dialog asking the user to rate the app, with rate, later and no-thanks buttons that each get a
 * listener holding this fragment and AppSettings. If the dialog goes away without the dismissed
 * flag being set, the rating prompt is postponed once, either at onPause during removal or at
 * onDestroy.
 */
package com.welderel;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welderel.base.BaseFragment;
import com.welderel.utils.AppStore;

public class RateUsActivity extends BaseDialogFragment
{
	/**
	 * Makes sure postponeRateUs runs at most once when both onPause and onDestroy reach it.
	 */
	boolean dismissed;

	@Override
	protected ScreenDialogHelper createBaseActivityDelegate() {
		ToggleSettings settings = new ToggleSettings();
		settings.setPrimary(true);
		settings.setSecondary(false);
		ActivityHost host = new ActivityHost(this, settings);
		return new ScreenDialogHelper(host);
	}
	
	@Override
	public void initActionBar() {
	}
	
	@Override
	public void initListeners(View root) {
	}
	
	@Override
	public void initViews(View root){
        final Context context = getActivity();
        final AppSettings settings = AppSettings.getInstance(context);

        ViewHelper.setTextById(root, R.id.general_notification_text,
        		context.getString(R.string.rate_us_dialog_message_format, AppStore.getDefaultStoreName(context)));

        View button = root.findViewById(R.id.btn_rate_us_rate);
        button.setOnClickListener(new RateUsMarketClickListener(this, settings));

        button = root.findViewById(R.id.btn_rate_us_later);
        button.setOnClickListener(new RateUsLaterClickListener(this, settings));

        button = root.findViewById(R.id.btn_rate_us_no_thanks);
        button.setOnClickListener(new RateUsNoThanksClickListener(this, settings));
	}
	
	@Override
	public void initViews(View root, Bundle savedInstanceState){
		this.initViews(root);
	}
	
	@Override
	public boolean isRefreshable(){
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is built here, and initViews runs before the no-title feature is requested on
		// the dialog window.
		View view = inflater.inflate(R.layout.rate_us_dialog, container, false);
		this.initViews(view, savedInstanceState);
		final Window window = getDialog().getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        if (!dismissed)
		{
			AppSettings.getInstance(getActivity()).postponeRateUs();
			dismissed = true;
		}
	}
	
    @Override
    public void onDismiss(DialogInterface i_DialogInterface)
    {

        if(getBaseActivity() != null){
	        // Takes the back stack entry below the top one; for example, with 3 entries it reads
	        // index 1, and the fragment tagged with that entry's name becomes current.
	        int currentFragmentIndex=getBaseActivity().getSupportFragmentManager().getBackStackEntryCount()-2 ;
	        String currentFragmentTag = getBaseActivity().getSupportFragmentManager().getBackStackEntryAt(currentFragmentIndex).getName();
	        BaseFragment newFragment=(BaseFragment) getBaseActivity().getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
	        getBaseActivity().setCurrentFragment(newFragment);
            // The static current-fragment reference is cleared before the base dismissal runs.
            ScreenDialogHelper.currentFragment = null;
            super.onDismiss(i_DialogInterface);
        }
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
        // isRemoving separates a real removal from an ordinary pause, such as when the app goes to
        // the background, so only a removal postpones the prompt here.
        if (isRemoving() && !dismissed)
		{
			AppSettings.getInstance(getActivity()).postponeRateUs();
			dismissed = true;
		}
	}
}
