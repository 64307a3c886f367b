/*
 * Base fragment for screens that host either a standard WebView or an Amazon web view. The root
 * activity's isAmazonWebViewEnabled flag picks which one is used for init, back navigation, reload
 * and stop. It holds the host rules used for HTTP auth and credential headers: the current
 * environment host plus the mTrustedHosts set, both captured at construction. Web clients call
 * back into it for link handling, load errors and auth failures, and subclasses override its hooks
 * to configure views and load pages.
 */
package com.welderel.ui.fragments.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazon.android.webkit.AmazonWebView;
import com.galletix.utils.AppConstants;
import com.welderel.AppContext;
import com.welderel.LoginUtils;
import com.welderel.R;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public abstract class WebviewSupportBaseFragment extends RootFragment {
    /**
     * Counts the credential replies sent for the current page; WebviewSupportClient only replies
     * while it is below 5 and resets it when a page finishes.
     */
    int mAuthRequestCounter = 0;

    private AmazonWebView mAmazonWebView;
    private WebView mWebView;
    private final HashSet<String> mTrustedHosts;
    private final String mWmHost;

    public WebviewSupportBaseFragment() {
        super();

        // Both values are computed once per fragment, so a later change of the current environment
        // is not seen by this instance.
        mTrustedHosts = createTrustedHosts();
        mWmHost = resolveHost();
    }

    /**
     * The set holds the current environment host and three fixed hosts; verifyHostForAuth looks in
     * it only when tryminorHost is true.
     */
    protected static final HashSet<String> createTrustedHosts() {
        HashSet<String> res = new HashSet<String>(3);
        res.add(AppConstants.getCurrentEnvironment().getHost());
        res.add("www.worldmatelive.com");
        res.add("www.welderel.com");
        res.add("www.galletix.com");

        return res;
    }

    protected static final String resolveHost() {
        return AppConstants.getCurrentEnvironment().getHost();
    }

    // Virtual methods
    protected String getFirstPageHashTag() {
        return null;
    }

    /**
     * Consumes only the back key on ACTION_DOWN and returns false otherwise, so other keys and
     * key-up events reach the caller's default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    doGoBack();
                    return true;
            }
        }
        return false;
    }

    /**
     * Goes back in the active view's history, or finishes the activity when there is no history
     * left.
     */
    protected void doGoBack() {
        if (getRootActivity().isAmazonWebViewEnabled()) {
            if (mAmazonWebView.canGoBack()) {
                mAmazonWebView.goBack();
            } else {
                getActivity().finish();
            }
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected void getViewReferences(View view) {
        // Both views are looked up, and the Amazon one is always initialised through the
        // activity's web kit factory, even when the standard view will be used. The cast needs the
        // hosting activity to be a WebviewRootActivity.
        mWebView = (WebView) view.findViewById(R.id.webview);
        mAmazonWebView = (AmazonWebView) view.findViewById(R.id.webview_amazon);
        
        ((WebviewRootActivity)getActivity()).getWebKitFactory()
                .initializeWebView(mAmazonWebView, 0xFFFFFF , false, null);
    }

    @Override
    protected void init() {
        // Only the view matching the activity flag is made visible and configured; subclasses
        // extend initAmazonWebView or initWebView to load content.
        if (getRootActivity().isAmazonWebViewEnabled()) {
            initAmazonWebView();
        } else {
            initWebView();
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_webview_root;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void initAmazonWebView() {
        mAmazonWebView.setVisibility(View.VISIBLE);
    }

    protected void initWebView() {
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when called off the handler's thread, unlike stopLoadingNowOrLater, which posts
     * the stop instead.
     */
    protected void tryStopLoadingIfHandlerThread() {
        if (getHandler().getLooper() == Looper.myLooper()) {
            tryStopLoading();
        }
    }

    protected void stopLoadingNowOrLater() {
        Handler handler = getHandler();
        // Compares loopers to tell whether the caller already runs on the handler's thread. If so
        // it stops at once; otherwise it queues a StopLoadingTask.
        if (handler.getLooper() == Looper.myLooper()) {
            tryStopLoading();
        } else {
            handler.post(new StopLoadingTask(this));
        }
    }

    protected void tryStopLoading() {
        // A failure to stop is only logged, so it does not propagate to the caller.
        try {
            if (getRootActivity().isAmazonWebViewEnabled()) {
                if (mAmazonWebView != null) {
                    mAmazonWebView.stopLoading();
                }
            } else {
                if (mWebView != null) {
                    mWebView.stopLoading();
                }
            }
        } catch (Exception e) {
            DebugLog.logWarning(getLogTag(), "Webview stopLoading failed " + e);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void jsInitWebViewSettings(WebView web) {
        web.getSettings().setJavaScriptEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void jsInitWebViewSettings(AmazonWebView web) {
        web.getSettings().setJavaScriptEnabled(true);
    }

    protected void commonInitWebViewSettings(WebView webView) {
        // Disables file access and password saving and enables DOM storage. Subclasses may change
        // these afterwards, as WebviewSupportFragment does for file access on the Amazon view.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDomStorageEnabled(true);
    }

    protected void commonInitWebViewSettings(AmazonWebView webView) {
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Resizes only the standard WebView. Landscape sets the width in pixels to the display size's
     * y value, portrait fills the parent, and any other mode keeps the current width.
     */
    protected void changeWebViewSize(int amazonScreenMode) {
        ViewGroup.LayoutParams params = mWebView.getLayoutParams();

        // Changes the width to the specified *pixels*
        if (amazonScreenMode == Configuration.ORIENTATION_LANDSCAPE) {
            Point size = DisplayUtils.getDisplaySize(AppContext.getContext());
            params.width = size.y;
        } else if (amazonScreenMode == Configuration.ORIENTATION_PORTRAIT) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mWebView.setLayoutParams(params);
    }

    /**
     * Handles only tel: links, by starting a view intent, and returns true for them. Any other
     * scheme, an empty url or a parse failure returns false, so the web view loads the link
     * itself.
     */
    protected boolean handleLinks(String url) {
        // used for handling links in webview

        if (StringUtils.isNotEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("tel".equalsIgnoreCase(scheme)) {
                    return doHandleTelLink(url, uri);
                }
            } catch (Exception e) {
                DebugLog.logWarning("com.galletix", "Failed to launch action: " + e);
            }
        }
        return false;
    }

    /**
     * The default error hooks report the error as unhandled, so the calling client falls back to
     * its superclass behaviour.
     */
    protected boolean handleWebClientOnReceivedError(WebView view, int errorCode, String description,
                                                     String failingUrl) {
        return false;
    }

    protected boolean handleWebClientOnReceivedError(AmazonWebView view, int errorCode,
                                                     String description,
                                                     String failingUrl) {
        return false;
    }

    protected boolean doHandleTelLink(String url, Uri uri) {
        Intent phonecallIntent = new Intent(Intent.ACTION_VIEW, uri);
        phonecallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phonecallIntent);
        return true;
    }

    protected String getWmHost() {
        return mWmHost;
    }

    @SuppressLint("DefaultLocale")
    protected boolean verifyHostForAuth(String host, boolean tryminorHost) {
        boolean result = false;

        String refHost = getWmHost();
        if (host != null && refHost != null) {
            host = host.toLowerCase(Locale.ENGLISH);
            if (refHost.equals(host) || (tryminorHost && mTrustedHosts.contains(host))) {
                result = true;
            } else {
                // strip port
                int portIndex = host.indexOf(':');
                if (portIndex >= 0) {
                    host = host.substring(0, portIndex);
                    if (refHost.equals(host) || (tryminorHost && mTrustedHosts.contains(host))) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * An empty url gives false; otherwise the parsed host is checked, and a url without a host
     * fails through the null check.
     */
    protected boolean verifyUrlForAuth(String urlStr, boolean tryminorHost) {
        boolean result = false;

        if (StringUtils.isNotEmpty(urlStr)) {
            Uri uri = Uri.parse(urlStr);
            String host = uri.getHost();
            result = verifyHostForAuth(host, tryminorHost);
        }
        return result;
    }

    /**
     * Stops loading only when already on the handler's thread, then leaves the screen with a back
     * press.
     */
    protected void handleOnReceivedHttpAuthRequestNoRetry(boolean invalidateCredentials) {
        DebugLog.logDebug(getLogTag(), "not authenticated, exiting");

        tryStopLoadingIfHandlerThread();

        // The application context is taken before the back press, so clearing credentials does not
        // depend on the activity.
        Context context = AppContext.getContext();

        getActivity().onBackPressed();

        // Credentials are cleared only for a main-domain failure, and only while the hook below
        // allows it; the hook returns true by default.
        if (invalidateCredentials && shouldInvalidateCredentialsOnMainDomainHostAuthFailure()) {
            LoginUtils.clearCredentialsAndNotify(context, null);
        }
    }

    public boolean shouldInvalidateCredentialsOnMainDomainHostAuthFailure() {
        return true;
    }

    protected WebView getWebView() {
        return mWebView;
    }

    public AmazonWebView getAmazonWebView() {
        return mAmazonWebView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads whichever view the activity flag selects; a view that was not found is skipped.
     */
    protected void requestReloadWebView() {
        if (getRootActivity().isAmazonWebViewEnabled()) {
            if (mAmazonWebView != null) {
                mAmazonWebView.reload();
            }
        } else {
            if (mWebView != null) {
                mWebView.reload();
            }
        }
    }


    /**
     * An empty url gives a null host, which is still passed on to build the locale header map.
     */
    protected HashMap<String, String> createCommonHeadersForUrl(String url) {
        String host = StringUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return createCommonHeadersForHost(host);
    }

    protected HashMap<String, String> createCommonHeadersForHost(String host) {
        return RequestHeaders.buildLocaleHeaderMap(AppContext.getContext(), host);
    }

}
