/*
 * Online check-in variant of the wizard web view fragment. It uses its own layout and SSL error
 * text, and shows the paste content as a check-in ID in a styled confirmation strip below the
 * page. Both init paths configure the view, read arguments, and install the clients and the JS
 * bridge. They then disable zoom on tablets and set an initial scale of 100. onPause snapshots the
 * web view state into a fresh bundle.
 */
package com.welderel.ui.fragments.webview;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welderel.AppContextHolder;
import com.welderel.R;
import com.welderel.ViewUtils;
import com.welderel.utils.StringUtils;
import com.welderel.utils.device.TabletChecker;

public class OnlineCheckinWebViewFragment extends WizardWebViewFragment{
	@Override
	protected String getSslErrorMessage(SslError error) {
		return getString(R.string.online_checkin_ssl_error_message);
	}
	
	@Override
	protected View getWebViewContainer() {
		// The base class's showLoader and hideLoader hide and reveal this container instead of the
		// bare web view.
		return webViewContainer;
	}
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.webview_online_checkin;
	}
	
	@Override
	protected void getViewReferences(View rootView) {
        webViewContainer = rootView.findViewById(R.id.webview_online_checkin_webview_container);

        contentContainer = (LinearLayout) rootView.findViewById(R.id.main_content_container);
        leftMargin = (View) rootView.findViewById(R.id.left_margin);
        rightMargin = (View) rootView.findViewById(R.id.right_margin);

        // The confirmation text comes from the paste content read from the fragment arguments.
        showCheckinConfirmation(rootView, getPasteContent());
    }

    protected void showCheckinConfirmation(View rootView, String mobileCheckInID)
    {
        View bottomTextContainer = rootView.findViewById(R.id.webview_online_checkin_bottom_text_container);
        if(bottomTextContainer != null)
        {
            TextView bottomText = ViewUtils.findView(bottomTextContainer, R.id.webview_online_checkin_txt_bottom);

            View closeButton = rootView.findViewById(R.id.close_webview_online_checkin_notifiction_lyt);
            closeButton.setOnClickListener(new CloseClickListener(this, rootView));

            if (StringUtils.isNotEmpty((CharSequence) mobileCheckInID) && bottomText != null)
            {
                bottomTextContainer.setVisibility(View.VISIBLE);
                String str1 = getString(R.string.mobile_ckin_confimation_title1);
                // The text is title1, a space, the ID, then title2, and the spans are placed by
                // offset. With a 10-character title1 and the ID "AB12", title1 gets 0–10, the ID
                // gets 11–15 in the column-title style, and the last span runs from 16 to the end.
                SpannableString content = new SpannableString(str1 + " " + mobileCheckInID + getString(R.string.mobile_ckin_confimation_title2));
                int st = 0, end = str1.length();
                content.setSpan(new TextAppearanceSpan(AppContextHolder.getContext(), R.style.item_text), st, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                st = end + 1;
                end = st + mobileCheckInID.length();

                content.setSpan(new TextAppearanceSpan(AppContextHolder.getContext(), R.style.item_column1_title), st, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                content.setSpan(new TextAppearanceSpan(AppContextHolder.getContext(), R.style.item_text), end + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                bottomText.setText(content, TextView.BufferType.SPANNABLE);
            }
            else
            {
                // An empty or missing ID, or a missing text view, hides the whole strip.
                bottomTextContainer.setVisibility(View.GONE);
            }
        }

    }

	private View webViewContainer;
    private LinearLayout contentContainer;
    private View leftMargin, rightMargin;

    /**
     * Filled by onPause with the web view's saved state; each pause replaces it.
     */
    private Bundle savedState = null;
    
    @Override
    public void initAmazonWebView() {
    	super.initAmazonWebView();
    	
		configureWebView(getWebView());

		readArguments(getArguments());

		getWebView().setWebViewClient(new WizardWebViewClient(this));
		getWebView().setWebChromeClient(new WizardChromeClient(this));
		if (TabletChecker.getInstance().isTablet(getRootActivity()))
		{
			getWebView().getSettings().setSupportZoom(false);
			getWebView().getSettings().setBuiltInZoomControls(false);
		}
		getWebView().addJavascriptInterface(getJsHandler(), JS_OBJECT_NAME);
		getWebView().setInitialScale(100);
    }
    
    /**
     * super.initWebView already configures the view, reads arguments, shows the loader and
     * installs the clients and the bridge; this repeats those steps and then disables tablet zoom
     * and fixes the initial scale.
     */
    @Override
    public void initWebView() {
    	super.initWebView();
    	
    	configureWebView(getWebView());

    	readArguments(getArguments());

    	getWebView().setWebViewClient(new WizardWebViewClient(this));
    	getWebView().setWebChromeClient(new WizardChromeClient(this));
    	if (TabletChecker.getInstance().isTablet(getRootActivity()))
		{
			getWebView().getSettings().setSupportZoom(false);
			getWebView().getSettings().setBuiltInZoomControls(false);
		}
    	getWebView().addJavascriptInterface(getJsHandler(), JS_OBJECT_NAME);
    	getWebView().setInitialScale(100);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	savedState = new Bundle();
    	getWebView().saveState(savedState);
    }
}
