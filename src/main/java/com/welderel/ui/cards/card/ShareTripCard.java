/*
 * Card that lets the user edit and share a trip message to Facebook and, when
 * AppConstants.isTrackingEnabled is true, also to Google Plus. getView runs findViews,
 * setListeners, initSharingHelpers and bindViews in that order, because binding needs the views,
 * the helpers and the settings. The card is the callback for both helpers: login, profile-info and
 * sign-in events update the toggles, and pendingShare holds a share until Facebook login finishes.
 * Lifecycle and activity results are forwarded to whichever helpers exist.
 */
package com.welderel.ui.cards.card;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.utils.AppConstants;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.share.ShareDialogs;
import com.welderel.facebook.AuthListener;
import com.welderel.facebook.FacebookAuth;
import com.welderel.gplus.GPlusCallback;
import com.welderel.gplus.GooglePlusManager;
import com.welderel.ui.ToggleViewGroup;
import com.welderel.ui.cards.CardViewUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

public class ShareTripCard extends Card implements View.OnClickListener, AuthListener, GPlusCallback {
	/**
	 * Package-private so ConfirmRemoveListener can reach it; null until bindViews runs.
	 */
	SettingsManager	settings;
	private ToggleViewGroup	facebookToggle;
	private ToggleViewGroup	gplusToggle;
	private Button shareButton;
	private EditText shareEditText;
	private ImageView closeImage;

	private FacebookAuth facebookHelper;
	private GooglePlusManager gplusHelper;
	private ImageView profileImage;
	/**
	 * Set once a profile load has been started; onResume and onSignedIn check it before starting
	 * another.
	 */
	private boolean shareRequested = false;
	/**
	 * Set when Share is pressed while logged out in non-tracking mode; onUserInfoLoaded publishes
	 * the text and clears it.
	 */
	private boolean pendingShare = false;
	/**
	 * Checked and cleared in onFacebookTokenUpdated, which then shares to every logged-in or
	 * connected network.
	 */
	private boolean pendingPost = false;
	private ShareTripCardData shareCardData;
	
	
	public ShareTripCard(ShareTripCardData data) {
		super(data);
		cardData = data;

		shareCardData = data;
	}

	/**
	 * The Facebook helper is always created; the Google Plus helper is created only in tracking
	 * mode, so gplusHelper stays null otherwise.
	 */
	private void initSharingHelpers(Context context) {
		facebookHelper = new FacebookAuth(context, this);
		facebookHelper.getUiLifecycleHelper().onCreate(null);
		if (AppConstants.isTrackingEnabled()) {
			gplusHelper = new GooglePlusManager(context, this);
			gplusHelper.disableAutoSignIn();
		}
	}
	
	/**
	 * Needs findViews and initSharingHelpers to have run. Tracking mode shows the plain header and
	 * both toggles; otherwise the header with the Facebook icon is shown. It ends by syncing the
	 * toggles and running autoShare.
	 */
	private void bindViews(Context context, View cardView) {
		settings = SettingsManager.getInstance(context);
		
		shareEditText.setText(facebookHelper.buildShareMessage(context, shareCardData.trip));
		if (AppConstants.isTrackingEnabled()){
			cardView.findViewById(R.id.card_share_header).setVisibility(View.VISIBLE);
			CardViewUtils.setTitleText(context.getString(R.string.share_title), cardView);
			facebookToggle.setVisibility(View.VISIBLE);
			gplusToggle.setVisibility(View.VISIBLE);
		}else {
			cardView.findViewById(R.id.card_share_header_with_icon).setVisibility(View.VISIBLE);
			CardViewUtils.setTitleWithImage(context.getString(R.string.share_title), R.drawable.share_facbook, cardView);
		}
		updateToggles();
		autoShare();
	}

	private void findViews(View cardView) {
		facebookToggle = (ToggleViewGroup) cardView.findViewById(R.id.card_share_button_facebook);
		gplusToggle = (ToggleViewGroup) cardView.findViewById(R.id.card_share_button_g_plus);
		shareButton = (Button) cardView.findViewById(R.id.card_share_button_share);
		shareEditText = (EditText) cardView.findViewById(R.id.card_share_edit_text);
		closeImage = (ImageView) cardView.findViewById(R.id.card_share_close_image);
		gplusToggle.setIconImage(R.drawable.g_logo_share);
		facebookToggle.setIconImage(R.drawable.fb_icon);
		
		profileImage = (ImageView) cardView.findViewById(R.id.card_share_image_social_profile);
	}

	/**
	 * The network toggles only get click handling in tracking mode; Share and Close always do.
	 */
	private void setListeners() {
		if (AppConstants.isTrackingEnabled()) {
		facebookToggle.setOnClickListener(this);
		gplusToggle.setOnClickListener(this);
		}
		shareButton.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		
		shareEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// keep the cursor at the end of the share text
				EditText editText = (EditText) v;
				editText.setSelection(editText.getText().length());
				// Returning false lets the EditText still handle the touch itself.
				return false;
			}
		});
	}
	
	
	/**
	 * Posts to each network that is logged in or connected, whatever the toggles show; the Google
	 * Plus helper is used without a null check.
	 */
	private void shareToSelected() {
		String text = shareEditText.getText().toString();
		if (facebookHelper.isLoggedIn()) {
			facebookHelper.publishStatus(text, shareCardData.trip.getId());	
		}
		if (gplusHelper.isConnected()) {
			gplusHelper.shareMessage(text, shareCardData.trip.getId());
		}
	}

	/**
	 * If Facebook is logged in, its profile info and image load whether or not auto-share is
	 * enabled. Otherwise Google Plus loads the image only with Google auto-share on and a
	 * connected helper. Nothing is posted here; it only marks shareRequested.
	 */
	private void autoShare() {
		if (settings.isAutoShareEnabled() && facebookHelper.isLoggedIn()) {
			shareRequested = true;
			facebookHelper.loadMinimalInfoAndImage(profileImage);
		}else if (facebookHelper.isLoggedIn()) {
			shareRequested = true;
			facebookHelper.loadMinimalInfoAndImage(profileImage);
		} else if (settings.isGoogleAutoShareEnabled() && gplusHelper != null && gplusHelper.isConnected()) {
			shareRequested = true;
			gplusHelper.loadProfileImage(profileImage);
		}
	}

	/**
	 * Selects Facebook only when it is logged in and both auto-share and Facebook sharing are on,
	 * and deselects either toggle when its share setting is off; in any other case the toggle
	 * keeps its state, and Google is never selected here.
	 */
	private void updateToggles() {
		if (facebookHelper.isLoggedIn() && settings.isAutoShareEnabled() && settings.isFacebookShareEnabled()) {
			facebookToggle.setSelected(true);
		}else if (!settings.isFacebookShareEnabled()) {
			facebookToggle.setSelected(false);
		}
		if (!settings.isGoogleShareEnabled()) {
			gplusToggle.setSelected(false);	
		}
	}

	/**
	 * Built on the activity from the weak reference; OK removes the card through
	 * ConfirmRemoveListener, while Cancel only closes the dialog.
	 */
	private AlertDialog createDismissDialog() {
		Context context = homeActivityRef.get();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.share_trip_card_dismiss_title))
				.setMessage(context.getString(R.string.share_trip_card_dismiss_message))
				.setPositiveButton(android.R.string.ok,new ConfirmRemoveListener(this))
				.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this))
				.setCancelable(true);
		return builder.create();
	}


	@Override
	public void onUserInfoLoaded() {
		if (settings.isFacebookShareEnabled()) {
			facebookToggle.setSelected(true);
		}
		if (!settings.isGoogleAutoShareEnabled()) {
			shareRequested = true;
			facebookHelper.loadMinimalInfoAndImage(profileImage);
		}
		if (pendingShare) {
			pendingShare = false;
			String text = shareEditText.getText().toString();
			facebookHelper.publishStatus(text, shareCardData.trip.getId());
		}
	}
	
	@Override
	public void onUserInfoFailed() {
		facebookToggle.setSelected(false);
	}

	@Override
	public void onFacebookTokenUpdated() {
		if (pendingPost) {
			pendingPost = false;
			shareToSelected();
		}
	}

	@Override
	public void onPostSucceeded() {
		// noop
	}


	@Override
	protected void doRefresh() {
		updateCard(cardData);
	}

	@Override
	public void onTokenUpdated() {
		// Noop
	}

	@Override
	public void onTokenRequestFinished() {
		gplusToggle.setSelected(false);
	}

	@Override
	public void onSignedIn() {
		SettingsManager settings = SettingsManager.getInstance(homeActivityRef.get());
		if (this.settings.isGoogleShareEnabled()) {
			gplusToggle.setSelected(true);
		}
		if (!shareRequested && !settings.isAutoShareEnabled()) {
			shareRequested = true;
			gplusHelper.loadProfileImage(profileImage);
		}
	}

	@Override
	protected long getRefreshDelay() {
		return 0;
	}

	@Override
	protected String getSimpleCardName() {
		return "ShareTripCard";
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getView(Context context) {
		View mainView = LayoutInflater.from(context).inflate(R.layout.card_share_trip, null);
		
		findViews(mainView);
		setListeners();
		initSharingHelpers(context);
		bindViews(context, mainView);
		return mainView;
	}

	@Override
	public void onShared() {
		DebugLog.logInfo("", "");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (facebookHelper != null) {
			facebookHelper.onActivityResult(requestCode, resultCode, data);
		}
		if (gplusHelper != null) {
			gplusHelper.handleActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onClick(View v) {
		if (v.equals(facebookToggle)) {
			if (facebookToggle.isSelected()) {
				facebookToggle.setSelected(false);
				settings.setFacebookShareToggle(false);
			}else {
				if (!facebookHelper.isLoggedIn()) {
					facebookHelper.login();
				}else {
					facebookToggle.setSelected(true);
					settings.setFacebookShareToggle(true);
				}
			}
		}else if (v.equals(gplusToggle)) {
			if (gplusToggle.isSelected()) {
				gplusToggle.setSelected(false);
				settings.setGoogleShareToggle(false);
			}else {
				if (!gplusHelper.isConnected()) {
					gplusHelper.signIn();
 
				}else {
					gplusToggle.setSelected(true);
					settings.setGoogleShareToggle(true);
				}
			}
		}else if (v.equals(shareButton)) {
			String text = shareEditText.getText().toString();
			if (AppConstants.isTrackingEnabled()) {
				if (facebookToggle.isSelected() && gplusToggle.isSelected()) {
					shareToSelected();
				}else if (gplusToggle.isSelected()) {
					if (gplusHelper.isConnected()) {
						gplusHelper.shareMessage(text, shareCardData.trip.getId());
					}
				}else if (facebookToggle.isSelected()){
					if (facebookHelper.isLoggedIn()) {
						facebookHelper.publishStatus(text, shareCardData.trip.getId());	
					}
				}
				if (!facebookToggle.isSelected() && !gplusToggle.isSelected()){
					ShareDialogs.createSelectNetworkDialog(homeActivityRef.get()).show();
				}
			}else {
				if (!facebookHelper.isLoggedIn()) {
					FacebookAuth.closeSession();
					facebookHelper.login();
					pendingShare = true;
				}else {
					facebookHelper.publishStatus(text, shareCardData.trip.getId());
				}
			}
			
		}else if (v.equals(closeImage) ) {
			createDismissDialog().show();
		}
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (facebookHelper != null) {
			facebookHelper.onDestroy();
		}
		if(gplusHelper != null){
			gplusHelper.onPause();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (facebookHelper != null) {
			facebookHelper.onPause();
		}
		if(gplusHelper != null){
			gplusHelper.onStop();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (facebookHelper != null) {
			facebookHelper.onResume();
		}
		if(gplusHelper != null){
			gplusHelper.onStart();
		}
		updateToggles();
		if(!shareRequested){
			autoShare();	
		}
		
	}
	

	
	@Override
	protected void updateCard(CardData newData) {
		ShareTripCardData shareNewData = (ShareTripCardData)newData;
		
		ItineraryInfo oldInfo = shareCardData.trip.getInfo();
		ItineraryInfo newInfo = shareNewData.trip.getInfo();
		
		if (	!StringUtils.equalsNullSafe(oldInfo.getTripName(), newInfo.getTripName()) ||
				!newInfo.getStartDate().equals(oldInfo.getStartDate()) ||
				!newInfo.getEndDate().equals(oldInfo.getEndDate()) ||
				!StringUtils.equalsNullSafe(FacebookAuth.getCityName(shareCardData.trip), FacebookAuth.getCityName(shareNewData.trip))) {
			shareCardData = shareNewData;
			if (shareEditText != null && facebookHelper != null) {
				shareEditText.setText(facebookHelper.buildShareMessage(shareEditText.getContext(), shareCardData.trip));
			}
		}
	}
}
