/*
 * Hosts an online check-in web page inside a WebView, shown as a fragment created by newInstance
 * from an arguments bundle. onCreate sets the analytics prefix from the flight label in the
 * arguments before the base class runs. initViews takes the URL from the same arguments,
 * configures the WebView and either loads the page or restores it. The instance field
 * savedWebState carries the WebView state from onPause to the next initViews call. When there are
 * no arguments or no URL, the host activity is finished instead.
 */
package com.welderel;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welderel.utils.IntentUtils;
import com.welderel.utils.amazon.AmazonDevice;

public class OnlineCheckinWebViewActivity extends WizardWebViewActivity {
	private String actionTitle;
	private View containerView;
	private Bundle savedWebState = null;
	
	/**
	 * Reads the flight label under the same key that putFlightForReport writes, so the two must
	 * stay in step.
	 */
	protected static String getFlightForReport(Bundle args){
		return IntentUtils.getBundleString(args, "OnlineCheckinWebViewActivity.FLIGHT_FOR_REPORT");
	}
	
	public static void putFlightForReport(Bundle args, String flightForReport){
		args.putString("OnlineCheckinWebViewActivity.FLIGHT_FOR_REPORT", flightForReport);
	}
	
	/**
	 * With null args the fragment gets no arguments, so initViews later finishes the host
	 * activity.
	 */
	public static OnlineCheckinWebViewActivity newInstance(final Bundle args) {
		OnlineCheckinWebViewActivity fragment = new OnlineCheckinWebViewActivity();
		if (args != null)
			fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected String getSslErrorMessage(SslError error){
		return getString(R.string.online_checkin_ssl_error_message);
	}
	
	@Override
	protected void addMenuItems(Menu menu, MenuInflater inflater) {
		addActionItem(menu, inflater, R.string.menu_wizard_webview_flight_checkin_predefined_popup, R.drawable.wizard_webview_predefined_popup_icon, R.drawable.wizard_webview_predefined_popup_icon_pressed);
	}
	
	void updateTitle(Bundle args){
		String flightForReport = getFlightForReport(args);
		// Example: a flight label "LH123" gives the prefix "Online Check-in web view popup
		// LH123:", and a missing label gives the prefix without any label.
		setAnalyticsPrefix(flightForReport == null ? "Online Check-in web view popup:" : String.format("Online Check-in web view popup %1$s:", flightForReport));
	}
	
	@Override
	public int getLayoutResId()
	{
		return R.layout.webview_online_checkin;
	}
	
	/**
	 * Returns the wrapping container rather than the WebView itself, so base-class code that asks
	 * for the web view gets the container.
	 */
	@Override
	protected View getWebView(){
		return containerView;
	}
	
	@Override
	public void initActionBar() {
		Bundle args = getArguments();
		if(args != null){
			// When the arguments have no action, actionTitle keeps its earlier value, which starts
			// as null and so leaves the bar with no title.
			String action = args.getString("FRAGMENT_WEBVIEW_ACTION");
			if(action != null){
				this.actionTitle = action;
			}
		}
		ActionBar ab = getRootActivity().getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
			ab.setTitle(this.actionTitle);
			ab.show();
		}
	}
	
    @Override
    public void initViews(View root)
    {
    	webView = (WebView) root.findViewById(R.id.webview_online_checkin_webview);
    	containerView = root.findViewById(R.id.webview_online_checkin_webview_container);
    	// Cache settings are applied before the clients are attached and before any load.
    	configureWebViewWithCache(webView);
    	
		Bundle args = getArguments();
		if(args != null){
			String url = extractUrl(args);
			if(url != null){
				readArguments(args);
				
		        WebViewClient wbclnt = new PageLifecycleClient(this);
				webView.setWebViewClient(wbclnt);
				webView.setWebChromeClient(new ActivityChromeClient(this));

	            // zooming is disabled on Amazon devices
	            if (AmazonDevice.getInstance().isKindle(getActivity()))
	            {
	                webView.getSettings().setSupportZoom(false);
	                webView.getSettings().setBuiltInZoomControls(false);
	            }
	            else
	            {
	                webView.getSettings().setSupportZoom(true);
	                webView.getSettings().setBuiltInZoomControls(true);
	                webView.getSettings().setDisplayZoomControls(false);
	            }
	            
				if(!isSuppressJs()){
					webView.addJavascriptInterface(getJsHandler(), "com_galletix_js_bridge");
				}
				webView.setInitialScale(100);

		    	// savedWebState is non-null only after onPause has run on this instance; the page
		    	// is then restored, not reloaded, and the progress bar is not bound again.
		    	if(savedWebState == null){
					bindProgressBar(root);
					webView.loadUrl(url, getCookiesForUrl(url));
		    	} else {
		    		webView.restoreState(savedWebState);
		    	}
				return;
			}
		}
		// Reached when the arguments are null or yield no URL, because the successful path returns
		// early.
		getActivity().finish();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both the loaded flag and the analytics prefix are set before super.onCreate, so the base
		// class already sees them.
		setLoaded(true);
		updateTitle(getArguments());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// On phones the menu is emptied before the base class adds its items; tablets keep the
		// existing entries.
		if(!isTabletDevice()){
			menu.clear();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both branches return the base class result unchanged.
		boolean result = super.onOptionsItemSelected(item);
		if(result){
			return result;
		}
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();

        // Each pause stores a new Bundle, replacing the state saved at any earlier pause.
        savedWebState = new Bundle();
        webView.saveState(savedWebState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only tablets re-apply the stored title on resume.
		if(isTabletDevice()) {
			ActionBar ab = getRootActivity().getSupportActionBar();
			if (ab != null) {
				ab.setTitle(actionTitle);
			}
		}
	}
}
