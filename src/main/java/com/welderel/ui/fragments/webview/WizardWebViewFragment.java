/*
 * Web view fragment that hides the page behind an animated loader, feeds it content queued in a
 * PasteQueue, and reveals it once scripting is done. initWebView configures the view and reads
 * paste content and serialized HtmlPageParams from the arguments into the queue. It then shows the
 * loader and installs the clients and the JS bridge. injectScripts runs the queued raw scripts,
 * wrapped function scripts and the input-element script, then arms jsFinished and schedules
 * finishRunnable after 2.5 seconds; a page report through the bridge runs the same runnable
 * sooner. onDestroy disarms the flag and clears the queue, and an optional Paste menu item runs a
 * paste script.
 */
package com.welderel.ui.fragments.webview;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galletix.schemas.itinerary.HtmlPageParams;
import com.welderel.AppContextHolder;
import com.welderel.R;
import com.welderel.PasteQueue;
import com.welderel.utils.IoUtils;
import com.welderel.utils.Pair;
import com.welderel.utils.StringUtils;
import com.welderel.utils.JsEscapeUtils;
import com.welderel.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class WizardWebViewFragment extends NoWebAppWebFragment
{
	public static final String PASTE_CONTENT = "PASTE_CONTENT";
	public static final String PAGE_PARAMS = "PAGE_PARAMS";
	public static final String SHOW_PASTE_MENU_ITEM = "SHOW_PASTE_MENU_ITEM";
	/**
	 * Global name under which the JavaScriptHandler is visible to page scripts.
	 */
	protected static final String JS_OBJECT_NAME = "com_galletix_js_bridge";

	protected final AtomicReference<Runnable> pendingRunnable = new AtomicReference<Runnable>();
	private final PasteQueue pasteQueue = new PasteQueue();
	private final LoaderAnimator loaderAnimator = new LoaderAnimator(this);
	private final FinishRunnable finishRunnable = new FinishRunnable(this);
	private WizardWebViewFragment$JavaScriptHandler jsHandler;
	private String pasteContent;
	private HtmlPageParams pageParams;
	private ProgressBar progressBar;
	private View rootView;
	private boolean showPasteMenuItem = false;

	LoadingIndicator loadingIndicator;

	/**
	 * Armed just before the completion script runs in injectScripts and cleared in onDestroy;
	 * onJsFinished ignores page reports while it is false.
	 */
	final AtomicBoolean jsFinished = new AtomicBoolean(false);

	/**
	 * Unlike readPasteMenuFlag, this needs non-null args or it throws.
	 */
	protected static String readPasteContent(Bundle args)
	{
		return args.getString(PASTE_CONTENT);
	}

	/**
	 * Any failure, including null args or unreadable bytes, yields null instead of an exception.
	 */
	protected static HtmlPageParams readPageParams(Bundle args)
	{
		HtmlPageParams rv = null;

		try
		{
			byte[] bytes = args.getByteArray(PAGE_PARAMS);

			if (bytes != null)
			{
				rv = IoUtils.deserialize(bytes, new HtmlPageParams());
			}
		}
		catch (Exception e)
		{
			rv = null;
		}

		return rv;
	}

	protected String getSslErrorMessage(SslError error)
	{
		return null;
	}

	/**
	 * An id of 0 means there is no progress bar; a view of another type is ignored, so progressBar
	 * stays null.
	 */
	protected void findProgressBar(View rootView)
	{
		int id = getProgressBarId();

		if (id != 0)
		{
			View tmp = rootView.findViewById(id);

			if (tmp instanceof ProgressBar)
			{
				progressBar = (ProgressBar) tmp;
			}
		}
	}

	/**
	 * Sets a wide viewport with the normal layout algorithm, plus an app cache in the activity
	 * cache dir when one exists; it needs an attached activity.
	 */
	@SuppressWarnings("deprecation")
	protected final void configureWebView(WebView wv)
	{
		commonInitWebViewSettings(wv);

		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wv.getSettings().setUseWideViewPort(true);

		wv.getSettings().setAppCacheEnabled(true);
		File cacheDir = getActivity().getCacheDir();

		if (cacheDir != null)
		{
			wv.getSettings().setAppCachePath(cacheDir.getAbsolutePath());
		}
	}

	/**
	 * Runs the queued work in a fixed order: raw scripts, then each function script wrapped in its
	 * own try block, then the input-element resource. If nothing loaded, the loader is hidden at
	 * once. Otherwise the finish flag is armed and the reveal waits for the page or the 2.5 second
	 * timer.
	 */
	protected void injectScripts(WebView webView, String finishExecutionUrl)
	{
		PasteQueue pq = getPasteQueue();
		// Each run starts with no pending inputs and records the finish URL for this page.
		pq.resetPendingInputs();
		pq.setUrl(finishExecutionUrl);

		// A failed load or an empty queue leaves nothing to wait for, so the page is shown
		// straight away.
		if (isLoadFailed() || !pq.hasPendingWork())
		{
			hideLoader();
			return;
		}

		boolean runExecutionFinishedJs = false;
		ArrayList<String> jsList = pq.getRawScripts(true);

		if (jsList != null)
		{
			for (String js : jsList)
			{
				if (!StringUtils.isNotEmpty(js))
				{
					continue;
				}

				try
				{
					webView.loadUrl("javascript:" + js);
					// Set only when loadUrl returns without throwing, so skipped or failed scripts
					// never delay the reveal.
					runExecutionFinishedJs = true;
				}
				catch (Exception e)
				{
					if (LogUtils.isWarnEnabled())
					{
						LogUtils.warn(logTag, "Failed to run raw JS: " + e.toString());

						if (LogUtils.isDebugEnabled())
						{
							LogUtils.debug(logTag, "Failed to run raw JS", e);
						}
					}
				}
			}
		}

		ArrayList<Pair<String, String>> jsFnList = pq.getFunctionScripts(true);

		if (jsFnList != null)
		{
			for (Pair<String, String> jsFnParams : jsFnList)
			{
				if (jsFnParams == null)
				{
					continue;
				}

				String jsFnBody = jsFnParams.getSecond();

				if (!StringUtils.isNotEmpty(jsFnBody))
				{
					continue;
				}

				try
				{
					String jsFnArg = jsFnParams.getFirst();

					// For the pair (null, "f();") this builds javascript:(function(){try{var
					// inputValue=null;f();}catch(ex){}})(); a non-null first value is escaped and
					// quoted instead. Errors inside the page are swallowed by the empty catch.
					StringBuilder sb = new StringBuilder();
					sb.append("javascript:");
					sb.append("(function(){");
					sb.append("try{");
					sb.append("var inputValue=");

					if (jsFnArg == null)
					{
						sb.append("null").append(';');
					}
					else
					{
						sb.append('"').append(JsEscapeUtils.escape(jsFnArg)).append("\";");
					}

					sb.append(jsFnBody);
					sb.append('}');
					sb.append("catch(ex){");
					sb.append('}');
					sb.append("})();");

					webView.loadUrl(sb.toString());
					runExecutionFinishedJs = true;
				}
				catch (Exception e)
				{
					if (LogUtils.isWarnEnabled())
					{
						LogUtils.warn(logTag, "Failed to run jsFnBody JS: " + e.toString());

						if (LogUtils.isDebugEnabled())
						{
							LogUtils.debug(logTag, "Failed to run jsFnBody JS", e);
						}
					}
				}
			}
		}

		// Without input elements the pending inputs are reset here; with them,
		// handleFinishedSetInputElements resets them once the page reports back.
		if (pq.hasInputElements())
		{
			if (runRawJs(R.raw.wizard_webview_set_input_elements))
			{
				runExecutionFinishedJs = true;
			}
		}
		else
		{
			pq.resetPendingInputs();
		}

		if (runExecutionFinishedJs)
		{
			jsFinished.set(true);
			runRawJs(R.raw.wizard_webview_finished_execution_notification);
			// finishRunnable runs after 2500 ms even if the page never calls
			// handleFinishedJSExecution.
			getHandler().postDelayed(finishRunnable, 2500L);
		}
		else
		{
			hideLoader();
		}
	}

	protected void setPageParams(HtmlPageParams pageParams)
	{
		this.pageParams = pageParams;
		getPasteQueue().setPageParams(pageParams);
	}

	/**
	 * Returns true only when a web view exists, the fragment is not being removed, and the
	 * resource text was read and passed to loadUrl.
	 */
	protected boolean runRawJs(int id)
	{
		WebView wv = getWebView();

		if (wv == null || isRemoving())
		{
			return false;
		}

		try
		{
			StringBuilder jsCode = null;
			jsCode = readRawResource(id);

			if (jsCode != null)
			{
				jsCode.insert(0, "javascript:");
				wv.loadUrl(jsCode.toString());
				return true;
			}
		}
		catch (Exception e)
		{
			if (LogUtils.isWarnEnabled())
			{
				LogUtils.warn(logTag, "Failed to run JS: " + e.toString());

				if (LogUtils.isDebugEnabled())
				{
					LogUtils.debug(logTag, "Failed to run JS", e);
				}
			}
		}

		return false;
	}

	/**
	 * Returns null on any read failure; the stream is closed in every case.
	 */
	protected StringBuilder readRawResource(int id)
	{
		StringBuilder rv = null;
		InputStream is = null;

		try
		{
			is = getResources().openRawResource(id);
			rv = IoUtils.readText(is, null);
		}

		catch (Exception ignore)
		{
		}

		finally
		{
			IoUtils.closeQuietly(is);
		}

		return rv;
	}

	protected void setPasteContent(String pc)
	{
		this.pasteContent = pc;
	}

	protected void setProgress(int progressPercents)
	{
		ProgressBar progressBar = getProgressBar();

		if (progressBar != null)
		{
			progressBar.setProgress(progressPercents);
		}
	}

	/**
	 * Called from the bridge on a background thread, so the finish work is posted to the UI
	 * thread; it does nothing unless injectScripts has armed jsFinished.
	 */
	public void onJsFinished(String url)
	{
		if (jsFinished.get())
		{
			getActivity().runOnUiThread(finishRunnable);
		}
	}

	protected void readPasteMenuFlag(Bundle args)
	{
		// Null arguments leave the menu item hidden.
		boolean value = args == null ? false : args.getBoolean(SHOW_PASTE_MENU_ITEM, false);
		setShowPasteMenuItem(value);
	}

	protected final void setShowPasteMenuItem(boolean showPasteMenuItem)
	{
		this.showPasteMenuItem = showPasteMenuItem;
	}

	protected View getWebViewContainer()
	{
		return getWebView();
	}

	/**
	 * Page params go into the paste queue as well as the field.
	 */
	protected void readArguments(Bundle arguments)
	{
		setPasteContent(readPasteContent(arguments));
		setPageParams(readPageParams(arguments));
		readBaseArguments(arguments);
		readPasteMenuFlag(arguments);
	}

	/**
	 * Showing starts the loader animator, while hiding only hides the bar; any bar animation is
	 * cleared in both cases.
	 */
	protected void setLoadingVisible(boolean show)
	{
		ProgressBar pb = getProgressBar();

		if (show)
		{
			getLoaderAnimator().start();
		}

		if (pb != null)
		{
			pb.clearAnimation();
			pb.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected int getViewLayoutId()
	{
		return R.layout.webview_wizard;
	}

	@Override
	protected void getViewReferences(View rootView)
	{
		this.rootView = rootView;
		findProgressBar(rootView);
	}

	protected int getProgressBarId()
	{
		return R.id.webview_wizard_common_progress_bar;
	}

	protected ProgressBar getProgressBar()
	{
		return progressBar;
	}

	@Override
	public void initWebView()
	{
		super.initWebView();

		configureWebView(getWebView());

		readArguments(getArguments());

		// The loader hides the web view container before the clients are installed, so the page
		// stays hidden until injectScripts or hideLoader reveals it.
		showLoader();

		getWebView().setWebViewClient(new WizardWebViewClient(this));
		getWebView().setWebChromeClient(new WizardChromeClient(this));
		getWebView().addJavascriptInterface(getJsHandler(), JS_OBJECT_NAME);
	}

	/**
	 * Five loader view ids handed to LoadingIndicator when it is first created.
	 */
	protected int[] getLoaderIds()
	{
		return new int[]{R.id.webview_wizard_loader_1, R.id.webview_wizard_loader_2, R.id.webview_wizard_loader_3, R.id.webview_wizard_loader_4, R.id.webview_wizard_loader_5};
	}

	/**
	 * Depends on rootView, which getViewReferences sets; before that, this throws.
	 */
	protected View getLoadingContainer()
	{
		return rootView.findViewById(R.id.webview_wizard_main_loading_container);
	}

	public boolean canPaste()
	{
		return isShowPasteMenuItem() && getPasteContent() != null;
	}

	protected final boolean isShowPasteMenuItem()
	{
		return showPasteMenuItem;
	}

	protected String getPasteContent()
	{
		return pasteContent;
	}

	/**
	 * Created once through createJsHandler, which subclasses can override, and reused for every
	 * later call.
	 */
	protected final WizardWebViewFragment$JavaScriptHandler getJsHandler()
	{
		WizardWebViewFragment$JavaScriptHandler rv = jsHandler;

		if (rv == null)
		{
			rv = createJsHandler();
			jsHandler = rv;
		}

		return rv;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{

		// Adds item id 3, which onOptionsItemSelected maps to requestPaste.
		if (canPaste())
		{
			menu.add(0, 3, 0, getString(R.string.menu_paste));
		}

		super.onCreateOptionsMenu(menu, getRootActivity().getMenuInflater());
	}

	/**
	 * With jsFinished cleared, late bridge reports do nothing after destruction; the queue is
	 * emptied and the indicator is stopped and dropped.
	 */
	@Override
	public void onDestroy()
	{
		pendingRunnable.set(null);
		jsFinished.set(false);
		getPasteQueue().clear();

		if (loadingIndicator != null)
		{
			loadingIndicator.stop();
			loadingIndicator = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean rv = false;

		switch (item.getItemId())
		{
			case 3:
				requestPaste();
				rv = true;
				break;
			default:
				rv = super.onOptionsItemSelected(item);
				break;
		}

		return rv;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if (loadingIndicator != null)
		{
			loadingIndicator.stop();
		}
	}

	/**
	 * Restarts the indicator stopped in onPause, but only if the loader is still on screen.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if (loadingIndicator != null)
		{
			View loaderContainer = getLoadingContainer();

			if (loaderContainer != null && loaderContainer.getVisibility() == View.VISIBLE)
			{
				loadingIndicator.start();
			}
		}
	}

	protected WizardWebViewFragment$JavaScriptHandler createJsHandler()
	{
		return new WizardWebViewFragment$JavaScriptHandler(this);
	}

	protected PasteQueue getPasteQueue()
	{
		return pasteQueue;
	}

	/**
	 * Creates the indicator on first use, then flags which views actually changed. Only when both
	 * changed, for example loader GONE and page VISIBLE, does it cross-fade them. If the page was
	 * already INVISIBLE, the loader just appears without animation. The indicator is started in
	 * every case.
	 */
	protected void showLoader()
	{
		LoadingIndicator loadingIndicator = this.loadingIndicator;

		final View loadingContainer = getLoadingContainer();
		final View webViewContainer = getWebViewContainer();

		boolean loaderFlag = false;
		boolean webviewFlag = false;

		if (loadingIndicator == null)
		{
			loadingIndicator = new LoadingIndicator(this, loadingContainer, getLoaderIds());
			this.loadingIndicator = loadingIndicator;
		}

		if (loadingContainer != null && loadingContainer.getVisibility() != View.VISIBLE)
		{
			loadingContainer.setVisibility(View.VISIBLE);
			loaderFlag = true;
		}

		if (webViewContainer != null && webViewContainer.getVisibility() != View.INVISIBLE)
		{
			webViewContainer.setVisibility(View.INVISIBLE);
			webviewFlag = true;
		}

		if (loaderFlag && webviewFlag)
		{
			loadingContainer.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), android.R.anim.fade_in));
			loadingContainer.setVisibility(View.VISIBLE);
			webViewContainer.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), android.R.anim.fade_out));
			webViewContainer.setVisibility(View.INVISIBLE);
		}
		else
		{
			if (loaderFlag)
			{
				loadingContainer.setVisibility(View.VISIBLE);
			}

			if (webviewFlag)
			{
				webViewContainer.setVisibility(View.INVISIBLE);
			}
		}

		loadingIndicator.start();
	}

	/**
	 * Mirror of showLoader: it hides the indicator, then sets the loader container GONE and the
	 * page VISIBLE, cross-fading only when both actually changed.
	 */
	protected void hideLoader()
	{
		LoadingIndicator loadingIndicator = this.loadingIndicator;

		if (loadingIndicator != null)
		{
			loadingIndicator.hide();
		}

		final View loadingContainer = getLoadingContainer();
		final View webViewContainer = getWebViewContainer();

		boolean loaderFlag = false;
		boolean webviewFlag = false;

		if (loadingContainer != null && loadingContainer.getVisibility() != View.GONE)
		{
			loadingContainer.setVisibility(View.GONE);
			loaderFlag = true;
		}

		if (webViewContainer != null && webViewContainer.getVisibility() != View.VISIBLE)
		{
			webViewContainer.setVisibility(View.VISIBLE);
			webviewFlag = true;
		}

		if (loaderFlag && webviewFlag)
		{
			loadingContainer.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), android.R.anim.fade_out));
			loadingContainer.setVisibility(View.GONE);
			webViewContainer.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), android.R.anim.fade_in));
			webViewContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			if (loaderFlag)
			{
				loadingContainer.setVisibility(View.GONE);
			}

			if (webviewFlag)
			{
				webViewContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	protected LoaderAnimator getLoaderAnimator()
	{
		return loaderAnimator;
	}

	/**
	 * Does nothing without paste content; otherwise runs the bundled paste script in the page.
	 */
	protected void requestPaste()
	{
		if (getPasteContent() != null)
		{
			runRawJs(R.raw.wizard_webview_paste);
		}
	}
}
