package com.welderel;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Web view that loads the URL from its arguments without requiring login. It finishes the host
 * activity when no URL is given.
 */
public class NoWebAppWebViewActivity extends WebViewBaseActivity
{
    /**
     * compareAndSet on this flag lets exactly one load error take the posted handling path.
     */
    private final AtomicBoolean errorHandled   = new AtomicBoolean(false);
    private final AtomicBoolean titleFromWebPage = new AtomicBoolean(false);
    private boolean             updateTitle    = false;

    /**
     * Check whether to update the title bar from an arguments bundle. If bundle
     * is null or does not exist, will set it to false
     * 
     * @param bundle
     *            The bundle to read from.
     */
    protected void readTitleArgument(Bundle bundle)
    {
        boolean update = false;
        // A null bundle or a missing key both leave title updates off.
        if (bundle != null)
        {
            update = bundle.getBoolean("UPDATE_TITLE_FROM_WEB_PAGE", false);
        }
        setUpdateTitle(update);
    }

    /**
     * Set the update title flag
     * 
     * @param value
     *            The new value for the title flag.
     */
    protected void setUpdateTitle(boolean value)
    {
        updateTitle = value;
    }

    @Override
    protected boolean requiresLogin()
    {
        return false;
    }

    @Override
    protected boolean handleLoadError(WebView view, final int errorCode, final String description,
            final String failingUrl)
    {
        // The first error always reports handled, even though the handling itself runs later on
        // the handler.
        boolean handled = true;
        if (errorHandled.compareAndSet(false, true)) // only run once.
        {
            // the first error is handled later through the handler
            getHandler().post(new WebViewErrorRunnable(this, view, errorCode, failingUrl));
        }
        else
        {
            // later errors use the original implementation
            handled = super.handleLoadError(view, errorCode, description, failingUrl);
        }
        return handled;
    }

    @Override
    protected boolean handleTelLink(String link)
    {
        return super.handleTelLink(link);
    }

    /**
     * Set whether an error was handled
     * 
     * @param handled
     *            The flag for error handled in the "on load error" override.
     */
    protected void setErrorHandled(boolean handled)
    {
        this.errorHandled.set(handled);
        // The title-from-page flag follows errorHandled each time it is set through this method.
        this.titleFromWebPage.set(this.errorHandled.get());
    }

    /**
     * @return <code>true</code> if the title should be updated from the web page.
     */
    protected boolean shouldUpdateTitle()
    {
        return isUpdateTitle();
    }

    public void setTitleFromWebPage(boolean flag)
    {
        this.titleFromWebPage.set(flag);
    }

    /**
     * @return the updateTitle
     */
    protected final boolean isUpdateTitle()
    {
        return updateTitle;
    }

    /**
     * @return the errorHandled
     */
    protected boolean isErrorHandled()
    {
        return this.errorHandled.get();
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.webview;
    }

    @Override
    protected int getMenuLayoutId()
    {
        return 0;
    }

    @Override
    protected int getViewLayoutId()
    {
        return 0;
    }

    @Override
    protected void getViewReferences(View fragmentLayout)
    {
    }

    @Override
    protected void init()
    {
    }

    @Override
    public void initActionBar()
    {
    }

    @Override
    public void initListeners(View view)
    {
    }

    @Override
    public void initViews(View view)
    {
        this.webView = (WebView) view.findViewById(R.id.webview_webview);

        configureWebView(this.webView);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            String url = extractUrl(bundle);
            if (url != null)
            {
                this.webView.setWebViewClient(new NoWebAppWebViewClient(this));
                this.webView.setWebChromeClient(new NoWebAppChromeClient(this));
                extractTitle(bundle);
                readTitleArgument(bundle);
                // The second argument of loadUrl is a map of extra HTTP headers sent with the
                // request.
                this.webView.loadUrl(url, getCookiesForUrl(url));
                return;
            }
        }
        // Reached when the arguments or the URL are missing. It finishes the host activity instead
        // of showing an empty view.
        getActivity().finish();
    }

    @Override
    public void onDestroy()
    {
        if (webView != null)
        {
            try
            {
                // Failures here are ignored so that super.onDestroy always runs.
                this.webView.clearSslPreferences();
            }
            catch (Exception e)
            {
                // ignored
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
}
