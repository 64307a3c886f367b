/*
 * Wraps one platform WebView filling the frame; page start, finish, error, HTTP auth, URL override
 * and progress are forwarded to whichever Amazon clients are set at that moment, and a null client
 * becomes a default one.
 */
package com.amazon.android.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * Stand-in for the Amazon WebView SDK's AmazonWebView (Kindle devices): a frame around a platform
 * WebView whose events go to the Amazon-style clients.
 */
public class AmazonWebView extends FrameLayout {
	private final WebView webView;
	private final AmazonWebSettings settings;
	private AmazonWebViewClient client = new AmazonWebViewClient();
	private AmazonWebChromeClient chromeClient = new AmazonWebChromeClient();

	public AmazonWebView(Context context) {
		this(context, null);
	}

	public AmazonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		settings = new AmazonWebSettings(webView.getSettings());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				client.onPageStarted(AmazonWebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				client.onPageFinished(AmazonWebView.this, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				client.onReceivedError(AmazonWebView.this, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				client.onReceivedHttpAuthRequest(AmazonWebView.this, new AmazonHttpAuthHandler(handler), host, realm);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return client.shouldOverrideUrlLoading(AmazonWebView.this, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				chromeClient.onProgressChanged(AmazonWebView.this, newProgress);
			}
		});
	}

	public AmazonWebSettings getSettings() {
		return settings;
	}

	public void setWebViewClient(AmazonWebViewClient client) {
		this.client = client == null ? new AmazonWebViewClient() : client;
	}

	public void setWebChromeClient(AmazonWebChromeClient chromeClient) {
		this.chromeClient = chromeClient == null ? new AmazonWebChromeClient() : chromeClient;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void loadUrl(String url, Map<String, String> headers) {
		webView.loadUrl(url, headers);
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public void reload() {
		webView.reload();
	}

	public void stopLoading() {
		webView.stopLoading();
	}

	public void clearView() {
		webView.loadUrl("about:blank");
	}

	public void freeMemory() {
		webView.clearCache(false);
	}

	public void destroy() {
		webView.destroy();
	}
}
