/*
 * Compound view that lets the user edit a prefilled trip message and post it to Facebook or
 * Google+. The constructor creates the helpers before inflating the layout, because view setup
 * asks the Facebook helper for the message and login state. A toggle is selected at once when its
 * network is already signed in; otherwise a sign-in starts, and the auth callbacks reselect
 * toggles from the saved preferences. The hosting screen must forward onActivityResult and the
 * onResume, onPause and onDestroy calls.
 */
package com.welderel.share;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppConstants;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.facebook.AuthListener;
import com.welderel.facebook.FacebookAuth;
import com.welderel.gplus.GPlusCallback;
import com.welderel.gplus.GooglePlusManager;
import com.welderel.ui.ToggleViewGroup;

public class SocialSharingView extends RelativeLayout implements View.OnClickListener, AuthListener, GPlusCallback {

    private ToggleViewGroup googlePlusToggle, facebookToggle;
    private Button shareButton;
    private EditText shareEditText;
    private ImageView profileImage;
    private Context context;
    private Itinerary itinerary;
    private AppSettings preferences;
    private FacebookAuth facebookHelper;
    private boolean iconLoaded = false;
    /**
     * Set when the share button started a Facebook login; onUserInfoLoaded then posts the message.
     */
    private boolean pendingShare = false;

    private GooglePlusManager googlePlusHelper;
    private boolean shareRequested = false;

    public SocialSharingView(Context context, Itinerary itinerary) {
        super(context);
        this.itinerary = itinerary;
        this.context = context;
        preferences = AppSettings.getInstance(context);
        init();
    }


    private void getViewReferences() {
        googlePlusToggle = (ToggleViewGroup) findViewById(R.id.social_sharing_share_g_plus_toggle);
        facebookToggle = (ToggleViewGroup) findViewById(R.id.social_sharing_share_facebook_toggle);
        shareButton = (Button) findViewById(R.id.social_sharing_share_button_share);
        shareEditText = (EditText) findViewById(R.id.social_sharing_share_edit_text);
        profileImage = (ImageView) findViewById(R.id.social_sharing_profile_image);

        // Everything below, including the prefilled message and the click listeners, happens only
        // when ads are enabled; otherwise no button gets a listener.
        if (AppConstants.isAdsEnabled(this.context)) {
            googlePlusToggle.setIconImage(R.drawable.g_logo_itinerary);
            facebookToggle.setIconImage(R.drawable.fb_icon);

            // Without tracking, the network toggles are hidden and the share button layout is
            // re-anchored to the bottom of the text field, with its vertical centering rule
            // removed.
            if (!AppConstants.isTrackingEnabled()) {
                googlePlusToggle.setVisibility(View.GONE);
                facebookToggle.setVisibility(View.GONE);

                LinearLayout shareButtonLayout = (LinearLayout) findViewById(R.id.social_sharing_share_button_layout);
                LayoutParams params=(LayoutParams)shareButtonLayout.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_BOTTOM, shareEditText.getId());
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                shareButtonLayout.setLayoutParams(params);
            }

            shareEditText.setText(facebookHelper.buildShareMessage(this.context, itinerary));
            restoreFacebookToggle();
            loadProfileImage();
            setListeners();
        }
    }

    private void init() {
        createHelpers();
        LayoutInflater.from(this.context).inflate(R.layout.social_sharing, this, true);
        getViewReferences();
    }

    private void createHelpers() {
        facebookHelper = new FacebookAuth(context, this);
        facebookHelper.getUiLifecycleHelper().onCreate(null);

        // The Google+ helper exists only with tracking enabled; the lifecycle and activity-result
        // methods check it for null.
        if (AppConstants.isTrackingEnabled()) {
            googlePlusHelper = new GooglePlusManager(context, this);
            googlePlusHelper.disableAutoSignIn();
        }
    }

    private void setListeners() {
        // Uses the same condition under which createHelpers builds the Google+ helper, which the
        // toggle branches of onClick call.
        if (AppConstants.isTrackingEnabled()) {
            googlePlusToggle.setOnClickListener(this);
            facebookToggle.setOnClickListener(this);
        }
        shareButton.setOnClickListener(this);
    }

    private void loadProfileImage() {
        // Facebook wins whenever its session is logged in, and the first two branches load the
        // same image; Google+ is used only with a Google login preference and a connected client.
        // iconLoaded stops later auth callbacks from replacing the picture.
        if (preferences.isFacebookLogin() && facebookHelper.isLoggedIn()) {
            iconLoaded = true;
            facebookHelper.loadMinimalInfoAndImage(profileImage);
        } else if (facebookHelper.isLoggedIn()) {
            iconLoaded = true;
            facebookHelper.loadMinimalInfoAndImage(profileImage);
        } else if (preferences.isGoogleLogin() && googlePlusHelper != null && googlePlusHelper.isConnected()) {
            iconLoaded = true;
            googlePlusHelper.loadProfileImage(profileImage);
        }
    }

    private void restoreFacebookToggle() {
        // Preselects Facebook only when the session is live, Facebook is the login preference and
        // sharing was left enabled.
        if (facebookHelper.isLoggedIn() && preferences.isFacebookLogin() && preferences.isFacebookShareEnabled()) {
            facebookToggle.setSelected(true);
        }
    }

    /**
     * Posts the current text to every network whose helper reports a live session, whatever the
     * toggles show.
     */
    private void postShare() {
        String message = shareEditText.getText().toString();
        if (facebookHelper.isLoggedIn()) {
            facebookHelper.publishStatus(message, itinerary.getId());
        }

        if (googlePlusHelper.isConnected()) {
            googlePlusHelper.shareMessage(message, itinerary.getId());
        }
    }

    @Override
    public void onUserInfoLoaded() {
        // After user info arrives, this restores the saved toggle, loads the picture unless one is
        // already loaded or Google is the login preference, and finishes a share that the share
        // button deferred.
        if (preferences.isFacebookShareEnabled()){
            facebookToggle.setSelected(true);
        }
        if (!iconLoaded && !preferences.isGoogleLogin()) {
            facebookHelper.loadMinimalInfoAndImage(profileImage);
            iconLoaded = true;
        }
    	
		// pendingShare is cleared before posting, so a repeated callback does not post twice.
		if (pendingShare)
		{
			pendingShare = false;
			String message = shareEditText.getText().toString();
			facebookHelper.publishStatus(message, itinerary.getId());
		}
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookHelper.onActivityResult(requestCode, resultCode, data);

        if (googlePlusHelper != null)
            googlePlusHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void setItinerary(Itinerary it) {
        this.itinerary = it;
        // Rebuilds the prefilled text, discarding any edits the user made for the previous trip.
        shareEditText.setText(facebookHelper.buildShareMessage(this.context, this.itinerary));
    }

    @Override
    public void onUserInfoFailed() {
        // A failed user-info load deselects Facebook without changing the saved preference.
        facebookToggle.setSelected(false);

    }

    @Override
    public void onFacebookTokenUpdated() {
        if (shareRequested) {
            shareRequested = false;
            postShare();
        }
    }

    @Override
    public void onPostSucceeded() {

    }

    @Override
    public void onTokenUpdated() {
        // onTokenUpdated and onSignedIn handle Google+ the same way: they restore the saved toggle
        // and load the picture unless one is already loaded or Facebook is the login preference.
        if (preferences.isGoogleShareEnabled())
            googlePlusToggle.setSelected(true);

        if (!iconLoaded && !preferences.isFacebookLogin()) {
            googlePlusHelper.loadProfileImage(profileImage);
            iconLoaded = true;
        }
    }

    @Override
    public void onTokenRequestFinished() {
        // Deselects the toggle without touching the saved preference.
        googlePlusToggle.setSelected(false);
    }

    @Override
    public void onSignedIn() {
        if (preferences.isGoogleShareEnabled())
            googlePlusToggle.setSelected(true);

        if (!iconLoaded && !preferences.isFacebookLogin()){
            googlePlusHelper.loadProfileImage(profileImage);
            iconLoaded = true;
        }
    }

    @Override
    public void onShared() {

    }

    public void onResume() {
        facebookHelper.onResume();
        if (googlePlusHelper != null)
            googlePlusHelper.onStart();
    }

    public void onPause() {
        facebookHelper.onPause();
        if (googlePlusHelper != null)
            googlePlusHelper.onStop();

    }

    public void onDestroy() {
        facebookHelper.onDestroy();
        if (googlePlusHelper != null)
            googlePlusHelper.onPause();
    }

    @Override
    public void onClick(View view) {
        // A selected toggle is turned off and saved as off; an unselected one is selected and
        // saved only when its network is already signed in, and otherwise only a sign-in starts,
        // leaving the toggle as it is.
        if (view.equals(googlePlusToggle)) {
            if (googlePlusToggle.isSelected()) {
                googlePlusToggle.setSelected(false);
                preferences.setGoogleShareToggle(false);
            } else {
                if (!googlePlusHelper.isConnected()) {
                    googlePlusHelper.signIn();
                } else {
                    googlePlusToggle.setSelected(true);
                    preferences.setGoogleShareToggle(true);
                }
            }
        } else if (view.equals(facebookToggle)) {
            if (facebookToggle.isSelected()) {
                facebookToggle.setSelected(false);
                preferences.setFacebookShareToggle(false);
            } else {
                if (!facebookHelper.isLoggedIn()) {
                    facebookHelper.login();
                } else {
                    facebookToggle.setSelected(true);
                    preferences.setFacebookShareToggle(true);
                }
            }

        } else if (view.equals(shareButton)) {
            String message = shareEditText.getText().toString();
            // With tracking, the text goes to the selected networks that are signed in, and a
            // dialog asks the user to pick a network when none is selected. Without tracking, only
            // Facebook is used.
            if (AppConstants.isTrackingEnabled()) {
                if (facebookToggle.isSelected() && googlePlusToggle.isSelected()) {
                    postShare();
                } else if (googlePlusToggle.isSelected()) {
                    if (googlePlusHelper.isConnected()) {
                        googlePlusHelper.shareMessage(message, itinerary.getId());
                    }
                } else if (facebookToggle.isSelected()) {
                    if (facebookHelper.isLoggedIn()) {
                        facebookHelper.publishStatus(message, itinerary.getId());
                    }
                }

                // A selected but signed-out network is skipped without notice; the dialog appears
                // only when neither toggle is selected.
                if (!facebookToggle.isSelected() && !googlePlusToggle.isSelected())
                    ShareDialogs.createSelectNetworkDialog(context).show();
            } else {
                // shares once the login completes
                if (!facebookHelper.isLoggedIn()){
                    facebookHelper.login();
                    // The text is read again when the deferred post runs, so edits made during
                    // login are included.
                    pendingShare = true;
                }
                else {
                    facebookHelper.publishStatus(message, itinerary.getId());
                }
            }

        }
    }

}
