/*
 * Adds no behaviour of its own; everything comes from WebviewSupportBaseFragment.
 */
package com.welderel.ui.fragments;

import com.welderel.ui.fragments.webview.WebviewSupportBaseFragment;

public class FeedbackFaqWebViewRootFragment extends WebviewSupportBaseFragment {

}
