/*
 * Shows one web page full screen in a fragment. onCreateView reads "ACTIONBAR_TITLE" and "WEB_URL"
 * from the arguments; on tablets it calls lockDrawer(false) and sets the title on the up-enabled
 * action bar. It then inflates its own layout and loads the URL into a WebView. The home item
 * hides the keyboard and hands off to the activity's back handling.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welderel.base.MainActivity;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewGeneral extends BaseFullFragment {

	private WebView webView;
	private String url;
	private String actionBarTitle;

	@Override
	public boolean isAutoFullSwitch() {
		return true;
	}

	@Override
	public boolean hideOnDestroy() {
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view returned by the base class is discarded; the fragment's own inflated layout is
		// the one it returns.
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.general_web_view, container, false);
        if (getArguments() != null) {
            actionBarTitle = getArguments().getString("ACTIONBAR_TITLE");
            url = getArguments().getString("WEB_URL");
            if(isTablet()){
                ((MainActivity) getBaseActivity()).lockDrawer(false);
                ActionBar actionBar = ((MainActivity) getBaseActivity()).getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(actionBarTitle);
            }
		}
		// Must run after the arguments are read, because initViews loads url at once; without
		// arguments url stays null.
		initViews(v, savedInstanceState);
		initListeners(v);

        return v;
	}

	@Override
	public void initViews(View view) {
		webView = (WebView) view.findViewById(R.id.web_view);
		// A plain WebViewClient makes link clicks load inside this WebView instead of starting
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setSavePassword(false);
        webView.getSettings().setDomStorageEnabled(true);
    }

	@Override
	public void initViews(View view, Bundle savedInstanceState) {
		initViews(view);
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	@Override
	public void initListeners(View view) {

	}

	@Override
	public void initActionBar() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		int id = item.getItemId();
		// Any other item is passed to the base class, and its result is returned.
		if (id == android.R.id.home) {
			dismissKeyboard();
			getBaseActivity().onBackPressed();
			res = true;
		} else {
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}
	
}
