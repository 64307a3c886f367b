/*
 * Inflates the consent layout and wires its two buttons to listeners that hold this fragment; both
 * paths end in finishWithConsent.
 */
package com.welderel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welderel.base.MainActivity;

/**
 * Drawer-shell marketing-messages consent page: either button records the opt-in choice and
 * returns to the start screen.
 */
public class MarketingMessagesConfirmationActivity extends BaseFullFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view returned by super is dropped, and this fragment's own layout is returned
		// instead.
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.marketing_messages_confirmation, container, false);

		initViews(view, savedInstanceState);
		initListeners(view);

		return view;
	}

	/**
	 * Stores the choice as a Boolean, then asks the host to open the start screen; the host must
	 * be a MainActivity or the cast fails.
	 */
	final void finishWithConsent(boolean consent) {
		SettingsManager.getInstance(getActivity()).setMarketingMessages(Boolean.valueOf(consent));
		((MainActivity) getActivity()).openStartActivity();
	}

	@Override
	public boolean hideOnDestroy() {
		return false;
	}

	@Override
	public void initActionBar() {
	}

	@Override
	public void initListeners(View v) {
		v.findViewById(R.id.btn_cancel).setOnClickListener(new MarketingDeclineClickListener(this));
		v.findViewById(R.id.btn_enable).setOnClickListener(new MarketingAcceptClickListener(this));
	}

	@Override
	public void initViews(View view) {
	}

	/**
	 * The bundle is ignored, and both initViews overloads do nothing here.
	 */
	@Override
	public void initViews(View view, Bundle bundle) {
		initViews(view);
	}

	@Override
	public boolean isAutoFullSwitch() {
		// Returns true to opt into the automatic full switch, while refreshing and hiding on
		// destroy stay off.
		return true;
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}
}
