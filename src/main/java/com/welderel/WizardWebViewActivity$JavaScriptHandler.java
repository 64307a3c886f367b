/*
 * Exposes callbacks that page JavaScript calls through the WebView bridge, and hands each one to
 * the owning WizardWebViewActivity or to its PasteQueue script state. WebView runs
 * @JavascriptInterface methods on its own background thread, not the UI thread. So work that
 * touches views goes through activity methods that post to the UI handler.
 */
package com.welderel;

import android.webkit.JavascriptInterface;

import com.galletix.schemas.itinerary.HtmlPageParam;
import com.welderel.utils.ClassNameSensitive;
import com.welderel.utils.DebugLog;
import com.welderel.utils.MethodNameSensitive;

import java.util.LinkedHashSet;

import org.json.JSONArray;

public class WizardWebViewActivity$JavaScriptHandler implements ClassNameSensitive, MethodNameSensitive {
   private final String logTag = WizardWebViewActivity$JavaScriptHandler.class.getSimpleName();
   private final WizardWebViewActivity activity;

   public WizardWebViewActivity$JavaScriptHandler(WizardWebViewActivity fragment) {
      this.activity = fragment;
   }

   /**
    * Clears the queue's current selection whatever the error argument holds.
    */
   @JavascriptInterface
   public void handleFinishedSetInputElements(String error) {
      this.activity.getScriptState().clearSelected();
   }

   @JavascriptInterface
   public void handleLocateElementAndSetResult(String result) {
      this.activity.handleLocate(result);
   }

   @JavascriptInterface
   public void handlePasteResult(String result) {
      this.activity.handlePaste(result);
   }

   @JavascriptInterface
   public void handleFinishedJSExecution(String error) {
      this.activity.onFinishedJs(error);
   }

   @JavascriptInterface
   public void handleJSException(String exceptionMessage) {
      if(DebugLog.isInfoEnabled()) {
         DebugLog.logInfo(this.logTag, "JS Exception: [" + exceptionMessage + "]");
      }

   }

   /**
    * position is not read. The group is looked up by name, with markAsUsed passed through, and the
    * matched parameter's type is returned. When no group matches, the result is null.
    */
   @JavascriptInterface
   public String getPasteContentAndMarkAsUsed(int position, String name, boolean markAsUsed) {
      String filterName = null;
      HtmlPageParam param = this.activity.getScriptState().selectGroup(name, markAsUsed);
      if(param != null) {
         filterName = param.getType();
      }

      return filterName;
   }

   /**
    * Returns the queue's ids as a JSON array string in the set's insertion order, e.g. ["a","b"].
    * A null set yields "[]", so the page always gets parseable JSON.
    */
   @JavascriptInterface
   public String getPasteContentElementIDs() {
      String json = null;
      LinkedHashSet<String> ids = this.activity.getScriptState().getIds();
      if(ids == null) {
         JSONArray array1 = new JSONArray();
         json = array1.toString();
      } else {
         JSONArray array = new JSONArray(ids);
         json = array.toString();
      }

      return json;
   }

   @JavascriptInterface
   public String getPasteContentElementNames() {
      String json = null;
      LinkedHashSet<String> names = this.activity.getScriptState().getNames();
      if(names == null) {
         JSONArray array1 = new JSONArray();
         json = array1.toString();
      } else {
         JSONArray array = new JSONArray(names);
         json = array.toString();
      }

      return json;
   }
}
