/*
 * Bridge object that the wizard fragment exposes to page scripts. Its @JavascriptInterface methods
 * hand out the paste content, take or list parameters from the fragment's PasteQueue, forward
 * completion reports, or log page errors. Android calls these methods on a background thread,
 * which is why the fragment hops to the UI thread in onJsFinished.
 */
package com.welderel.ui.fragments.webview;

import android.webkit.JavascriptInterface;

import com.galletix.schemas.itinerary.HtmlPageParam;
import com.welderel.utils.ClassNameSensitive;
import com.welderel.utils.MethodNameSensitive;
import com.welderel.utils.StringUtils;
import com.welderel.utils.LogUtils;

import java.util.LinkedHashSet;

import org.json.JSONArray;

public class WizardWebViewFragment$JavaScriptHandler implements ClassNameSensitive, MethodNameSensitive
{

	private final String logTag = WizardWebViewFragment$JavaScriptHandler.class.getSimpleName();
	private final WizardWebViewFragment fragment;

	public WizardWebViewFragment$JavaScriptHandler(WizardWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@JavascriptInterface
	public String getMainPasteContent()
	{
		return StringUtils.normalize(fragment.getPasteContent());
	}

	@JavascriptInterface
	public String getPasteContentAndMarkAsUsed(int index, String elementName, boolean isUnique)
	{
		HtmlPageParam param = fragment.getPasteQueue().takeParam(elementName, isUnique);
		// Returns null to the page when the queue has no matching parameter.
		return param == null ? null : param.c();
	}

	@JavascriptInterface
	public String getPasteContentElementIDs()
	{
		LinkedHashSet<String> nameSet = fragment.getPasteQueue().getElementIds();
		// An absent set is sent as the empty JSON array "[]", so both branches give the page array
		// text.
		return nameSet == null ? new JSONArray().toString() : new JSONArray(nameSet).toString();
	}

	@JavascriptInterface
	public String getPasteContentElementNames()
	{
		LinkedHashSet<String> nameSet = fragment.getPasteQueue().getElementNames();
		return nameSet == null ? new JSONArray().toString() : new JSONArray(nameSet).toString();
	}

	@JavascriptInterface
	public void handleFinishedJSExecution(String params)
	{
		fragment.onJsFinished(params);
	}

	@JavascriptInterface
	public void handleFinishedSetInputElements(String param)
	{
		// The argument is ignored; the call only clears the queue's pending inputs.
		fragment.getPasteQueue().resetPendingInputs();
	}

	@JavascriptInterface
	public void handleJSException(String ex) {

		if (LogUtils.isInfoEnabled())
		{
			LogUtils.info(logTag, "JS Exception: [" + ex + "]");
		}
	}
}
