/*
 * A WebView that logs its construction and, once inflated from a layout, loads a fixed remote
 * banner page; the two shorter constructors delegate to the three-argument one with null
 * attributes and a zero default style.
 */
package com.welderel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.welderel.utils.DebugLog;

public class BannerWebView extends WebView {
    private static final String tag = BannerWebView.class.getName();

    public BannerWebView(Context context) {
        this(context, null);
    }

    public BannerWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DebugLog.logInfo(tag, "constructor");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadUrl("http://banners.example/ota/wml/android/bannerAndroid.html");
    }
}
