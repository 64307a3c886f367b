package com.welderel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.galletix.utils.AppConstants;

import java.util.HashSet;

@SuppressLint("SetJavaScriptEnabled")
public abstract class WebViewPureActivityBase extends BaseActivity {

    protected final String tag = this.getClass().getSimpleName();
    protected String url;

    protected WebView webView = null;
    private final String appHost = getAppHost();
    private final HashSet<String> allowedHosts = getAllowedHosts();

    private int count = 0;

    public abstract int createRefreshAnimator();

    public abstract void initViews(final View view);

    public abstract void initListeners(final View view);

    public void initView(final View view) {
        webView = (WebView) view.findViewById(R.id.webview_webview);
    }

    protected static final String getAppHost()
    {
        return AppConstants.getInstance().getOptionalPushKey();
    }

    protected static final HashSet<String> getAllowedHosts()
    {
        HashSet<String> hostSet = new HashSet<String>(3);
        hostSet.add(AppConstants.getInstance().getOptionalPushKey());
        hostSet.add("www.worldmatelive.com");
        hostSet.add("www.welderel.com");
        hostSet.add("www.galletix.com");

        return hostSet;
    }

    @Override
    public void onBackPressed() {
        if(webView != null) {
            finish();
        }
    }

    /**
     * Without a URL extra nothing is inflated and no content view is set. The layout id comes from
     * createRefreshAnimator(). Views are initialised before setContentView() and listeners after
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        String url = intent.getStringExtra("URL");
        if (url != null) {
            this.url = url;
            // The FRAGMENT_WEBVIEW_ACTION extra is used as the title.
            String titleId = intent.getStringExtra("FRAGMENT_WEBVIEW_ACTION");
            setTitle(titleId);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(createRefreshAnimator(), null, false);
            initViews(rootView);
            setContentView(rootView);
            initListeners(rootView);
        }
    }

    /**
     * Only home is handled. Every other item returns false without reaching super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            hideKeyboard();
            onBackPressed();
            result = true;
        }
        return result;
    }
}
