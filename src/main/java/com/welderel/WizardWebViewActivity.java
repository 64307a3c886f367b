/*
 * Hosts a web page in a WebView and shows a loading animation until injected scripts report back.
 * It also lets the user tap or drag predefined values from a popup list into page fields.
 * initViews reads the arguments, registers the JavaScript bridge and loads the URL. onPageLoaded
 * then sends the queued raw, function and input-element scripts as javascript: URLs and marks the
 * executing flag. Tap and drag results arrive on bridge threads and are posted to the UI handler
 * only while selectionQueue or dragQueue reports a script in flight. Successful selections are
 * kept in a short history that is reported as one analytics description on stop and destroy.
 */
package com.welderel;

import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galletix.schemas.itinerary.HtmlPageParams;
import com.welderel.ui.wizard.PredefinedItemsAdapter;
import com.welderel.utils.CollectionUtils;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.JsEscape;
import com.welderel.utils.Pair;
import com.welderel.utils.PairListCodec;
import com.welderel.utils.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class WizardWebViewActivity extends NoWebAppWebViewActivity {

    // =========================================================================
    // Bundle argument keys
    // =========================================================================
    protected static final String SUPPRESS_JS = "SUPPRESS_JS";
    /**
     * Holds the HtmlPageParams externalized to bytes, not the object itself.
     */
    protected static final String PAGE_PARAMS = "PAGE_PARAMS";
    protected static final String PREDEFINED_VALUES = "PREDEFINED_VALUES";

    // =========================================================================
    // Static arg factories
    // =========================================================================
    public static void putPageParams(Bundle args, HtmlPageParams pageParams) {
        // If externalizing throws, ser stays null and a null array is stored under the key, so
        // getPageParams later returns null.
        byte[] ser = null;
        try {
            ser = DataStreams.externalizeToBytes(pageParams);
        } catch (Exception ex) {

        }
        args.putByteArray(PAGE_PARAMS, ser);
    }

    /**
     * Returns null both when the key is absent and when decoding throws, so callers cannot tell
     * the two cases apart.
     */
    protected static HtmlPageParams getPageParams(Bundle args) {
        HtmlPageParams pageParams = null;
        try {
            byte[] data;
            data = args.getByteArray(PAGE_PARAMS);
            pageParams = (data == null) ? null :
                    DataStreams.internalizeFrom(data, new HtmlPageParams());
        } catch (Exception ex) {

        }
        return (pageParams);
    }

    /**
     * Encoding failures are swallowed and leave a null array, which getPredefinedValues reads back
     * as null.
     */
    public static void putPredefinedValues(Bundle args, ArrayList<Pair<String, String>> predefinedValues) {
        byte[] data = null;
        try {
            data = new PairListCodec().encode(predefinedValues);
        } catch (Exception ex) {

        }
        args.putByteArray(PREDEFINED_VALUES, data);
    }

    /**
     * A null result later makes canShowMenu false and keeps the popup list from being filled.
     */
    protected static ArrayList<Pair<String, String>> getPredefinedValues(Bundle args) {
        ArrayList<Pair<String, String>> o = null;
        try {
            byte[] data = args.getByteArray(PREDEFINED_VALUES);
            o = (data == null) ? null : new PairListCodec().decode(data);
        } catch (Exception ex) {
        }
        return (o);
    }

    public static void putSuppressJs(Bundle args, boolean value) {
        args.putBoolean(SUPPRESS_JS, value);
    }

    /**
     * Reads the plain HEADER_TEXT string argument. A null result makes bindHeader hide the header
     * container.
     */
    protected static String getHeaderText(Bundle args) {
        return args.getString("HEADER_TEXT");
    }

    /**
     * Defaults to false, so scripts and the bridge are enabled unless the argument explicitly says
     * otherwise.
     */
    protected static boolean getSuppressJs(Bundle args) {
        return IntentUtils.getBundleBoolean(args, SUPPRESS_JS, false);
    }

    /**
     * Page scripts report success with an OK: prefix. For example, "OK:filled" passes, while null
     * or "ok:filled" fails.
     */
    protected static boolean isOkResult(String payload) {
        return (payload != null) && payload.startsWith("OK:");
    }

    /**
     * Appends one JavaScript argument. With comma true and s null it appends ",null". Otherwise it
     * wraps JsEscape's output in single quotes. The same builder is returned for chaining.
     */
    protected static StringBuilder appendJsString(StringBuilder jsBuilder, String s,
            boolean comma) {
        if (comma) {
            jsBuilder.append(',');
        }
        if (s == null) {
            jsBuilder.append("null");
        } else {
            jsBuilder.append('\'');
            s = JsEscape.escape(s);
            jsBuilder.append(s);
            jsBuilder.append('\'');
        }
        return (jsBuilder);
    }

    /**
     * Shared with the JavaScript handler through getScriptState, so it is read from bridge threads
     * as well as the UI thread.
     */
    private final PasteQueue scriptState = new PasteQueue();
    private final ProgressBarAnimator progressHelper = new ProgressBarAnimator(this);
    /**
     * Set once onPageLoaded has sent scripts. While true, isScriptingBlocked stops a new injection
     * run and onFinishedJs dispatches finishRunnable. onDestroy resets it. It is atomic because
     * bridge callbacks read it off the UI thread.
     */
    final AtomicBoolean executing = new AtomicBoolean(false);
    /**
     * Posted with a 2500 ms delay after injection, and also run or posted by onFinishedJs when the
     * page's finish notification arrives.
     */
    private final DeferredActionTask finishRunnable = new DeferredActionTask(this);
    private HtmlPageParams pageParams;
    private boolean suppressJs = false;
    private ArrayList<Pair<String, String>> predefinedValues;
    // -- Async coordination --
    protected final AtomicReference<Runnable> pendingRunnable = new AtomicReference<>();
    /**
     * Checked by canShowMenu; the menu action is offered only once this is true.
     */
    private boolean loaded = false;
    private ProgressBar progressBar;
    private int iconResId = 0;
    private String analyticsPrefix;
    private int activeIconResId = 0;
    /**
     * Created lazily by ensureHistory and capped at six entries by recordHistory. flushAnalytics
     * empties it each time it reports.
     */
    private ArrayList<String> history;
    /**
     * The list that setupList last bound. setValues resets it to null so the next findListView
     * call binds the new values.
     */
    ListView popupList;
    PredefinedItemsAdapter adapter;
    private String locateScript;
    private String pasteScript;
    // -- Drag state --
    int lastTouchX = Integer.MIN_VALUE;
    /**
     * Together with lastTouchX, Integer.MIN_VALUE means no touch position is recorded.
     * setLastTouch fills both and resetLastTouch restores the marker.
     */
    int lastTouchY = Integer.MIN_VALUE;
    // -- Paste vs drag state classes --
    final PendingLoadState selectionQueue = new PendingLoadState();
    /**
     * Tracks an in-flight drag-and-locate script, as selectionQueue does for tap pastes.
     * handleLocate only posts page results while this queue is busy.
     */
    final PendingLoadState dragQueue = new PendingLoadState();
    /**
     * Animates the popup container in and out. While it is animating, getVisibleContainer returns
     * null and toggleMenu does nothing.
     */
    final ViewAnimationController dragHelper = new ViewAnimationController(this);
    // -- JS handler --
    private WizardWebViewActivity$JavaScriptHandler jsHandler;
    // -- Loader animation --
    AnimationCycler loader;

    protected boolean isLoaded() {
        return (loaded);
    }

    protected ArrayList<Pair<String, String>> getValues() {
        return (predefinedValues);
    }

    /**
     * Gates onCreateOptionsMenu, so the menu item only appears once every canShowMenu condition
     * holds.
     */
    protected final boolean isReady() {
        return canShowMenu();
    }

    /**
     * Needs four conditions: JavaScript not suppressed, page loaded, predefined values non-null
     * (setValues turns an empty list into null) and a popup list found. hasPopupList goes through
     * findListView, so this check can also bind the list's adapter as a side effect.
     */
    protected final boolean canShowMenu() {
        return !isSuppressJs() && isLoaded() && (getValues() != null) && hasPopupList();
    }

    protected final boolean hasPopupList() {
        return (getPopupList() != null);
    }

    /**
     * Searches the fragment's root view for the popup menu container by id.
     */
    protected View findPopupContainer() {
        View rootView = getView();
        View menuContainer =
                ViewHelper.findViewOfType(rootView, View.class, R.id.wizard_popup_menu_container);
        return (menuContainer);
    }

    /**
     * Besides finding the list, this binds its adapter and listeners the first time a given
     * ListView instance is seen.
     */
    protected ListView getPopupList() {
        View menuContainer = findPopupContainer();
        return (findListView(menuContainer));
    }

    protected final boolean isDragBusy() {
        return (dragHelper.isAnimating());
    }

    /**
     * Returns null while the container is animating or a drag script is pending, which makes menu
     * toggles ignored during those periods.
     */
    protected final View getVisibleContainer() {
        View menuContainer = findPopupContainer();
        return ((menuContainer == null) || isDragBusy() || dragQueue.isBusy()) ?
                null :
                menuContainer;
    }

    protected ArrayList<String> getHistory() {
        return (history);
    }

    /**
     * Creates the history list on first use and stores it, so later calls share one list.
     */
    protected ArrayList<String> ensureHistory() {
        ArrayList<String> lhistory = this.history;
        if (lhistory == null) {
            lhistory = new ArrayList<String>();
            this.history = lhistory;
        }
        return (lhistory);
    }

    /**
     * Joins the history into one description. For example, prefix "Wizard" with entries "A|SEL"
     * and "B|DND" gives "Wizard (A|SEL;B|DND)". The list is cleared before recording, so onStop
     * followed by onDestroy does not report the same entries twice. Nothing is recorded when the
     * prefix is null or the history is empty.
     */
    protected void flushAnalytics() {
        ArrayList<String> lhistory = getHistory();
        String analyticsPrefix = getAnalyticsPrefix();
        if ((analyticsPrefix != null) && !CollectionUtils.isEmpty(lhistory)) {
            final StringBuilder descBuilder = new StringBuilder(analyticsPrefix);
            descBuilder.append(" (");
            boolean first = true;
            for (String descItem : lhistory) {
                if (first) {
                    first = false;
                } else {
                    descBuilder.append(";");
                }
                descBuilder.append(descItem);
            }
            descBuilder.append(")");
            lhistory.clear();
            String description = descBuilder.toString();
            doAnalyticRecordWithDescriptionAndSessionId(description);
        }
    }

    /**
     * This base implementation offers no message text for any SSL error.
     */
    protected String getSslErrorMessage(SslError error) {
        return (null);
    }

    /**
     * An iconResId of 0 turns off icon updates in applyMenuIcon. An activeIconResId of 0 keeps the
     * inactive icon even while the menu is open.
     */
    protected final void setIconResIds(int iconResId, int activeIconResId) {
        this.iconResId = iconResId;
        this.activeIconResId = activeIconResId;
    }

    /**
     * Empty here, so no menu items are added unless a subclass adds them.
     */
    protected void addMenuItems(Menu menu, MenuInflater inflater) {

    }

    /**
     * Items are only added when isReady holds; the superclass call runs afterwards in either case.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isReady()) {
            addMenuItems(menu, inflater);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Uses the fixed item id 3, which onOptionsItemSelected and onPrepareOptionsMenu look up
     * again. The icon is set at once from the current popup visibility.
     */
    protected final void addActionItem(Menu menu, MenuInflater inflater, int titleResId,
            int iconResId, int activeIconResId) {
        setIconResIds(iconResId, activeIconResId);
        MenuItem item = menu.add(Menu.NONE, 3, Menu.NONE,
                getString(titleResId));
        updateMenuIcon(item);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected final void updateMenuIcon(MenuItem item) {
        boolean visible = isPopupMenuVisible();
        applyMenuIcon(item, visible);
    }

    /**
     * Picks the active icon only when one is set and the menu is visible. For example, icon 10 and
     * active 11 with visible true gives 11. With active 0 it always gives 10.
     */
    protected final void applyMenuIcon(MenuItem item, boolean visible) {
        int iconResId = this.iconResId;
        if ((iconResId != 0) && (item != null)) {
            int activeIcon = activeIconResId;
            boolean active = (activeIcon != 0) && visible;
            int toShow = active ? activeIcon : iconResId;
            item.setIcon(toShow);
        }
    }

    /**
     * Item 3 toggles the popup. Home finishes the hosting activity only when its fragment manager
     * holds at most one fragment; otherwise the superclass handles it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean used;
        int itemId = item.getItemId();
        if (itemId == 3) {
            onMenuItemAction(item);
            used = true;
        } else if (itemId == android.R.id.home) {
            FragmentActivity activity = getActivity();
            if ((activity != null)
                    && (CollectionUtils.size(activity.getSupportFragmentManager().getFragments()) <= 1)) {
                activity.finish();
                used = true;
            } else {
                used = super.onOptionsItemSelected(item);
            }
        } else {
            used = super.onOptionsItemSelected(item);
        }
        return (used);
    }

    /**
     * Shows the header and enables zoom only when both the text and its text view exist; otherwise
     * the container is hidden. It reads the webView field, so initViews has to assign that field
     * before calling this.
     */
    protected void bindHeader(View rootView, Bundle args, int containerId, int textId,
            CharSequence text) {
        View container = rootView.findViewById(containerId);
        if (container != null) {
            if (text != null) {
                TextView textView = ViewHelper.findTextView(container, textId);
                if (textView != null) {
                    container.setVisibility(View.VISIBLE);
                    textView.setText(text);
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                } else {
                    container.setVisibility(View.GONE);
                }
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The order matters. webView is assigned before bindHeader reads it. readArguments sets
     * suppressJs before the bridge check, and the bridge is registered before loadUrl. Without a
     * URL argument, the hosting activity is finished and nothing is loaded.
     */
    @Override
    public void initViews(View rootView) {
        WebView webView = (WebView) rootView.findViewById(R.id.webview_wizard_webview);
        this.webView = webView;
        configureWebViewWithCache(webView);
        final Bundle args = getArguments();
        boolean good = false;
        String url = null;
        if (args != null) {
            url = extractUrl(args);
            if (url != null) {
                good = true;
            }
        }
        if (!good) {
            getActivity().finish();
        } else {
            readArguments(args);
            CharSequence headerText = getHeaderText(args);
            bindHeader(rootView, args, R.id.webview_wizard_common_headar,
                    R.id.webview_wizard_common_header_txt_top_line, headerText);
            bindProgressBar(rootView);
            showLoader();
            PageLifecycleClient webViewClient = new PageLifecycleClient(this);
            webView.setWebViewClient(webViewClient);
            ActivityChromeClient chromeClient = new ActivityChromeClient(this);
            webView.setWebChromeClient(chromeClient);
            if (!isSuppressJs()) {
                // Page scripts reach the handler's methods through this global name.
                webView.addJavascriptInterface(getJsHandler(), "com_galletix_js_bridge");
            }
            Map<String, String> cookies = getCookiesForUrl(url);
            // WebView sends this map as additional HTTP headers on the request.
            webView.loadUrl(url, cookies);
        }
    }

    /**
     * Returns null when the fragment's view does not exist yet.
     */
    protected View getLoadingContainer() {
        View loadingContainer = null;
        View rootView = getView();
        if (rootView != null) {
            loadingContainer =
                    rootView.findViewById(R.id.webview_wizard_main_loading_container);
        }
        return (loadingContainer);
    }

    protected boolean isSuppressJs() {
        return (suppressJs);
    }

    // a script run that has not reported back yet blocks the next one
    protected boolean isScriptingBlocked() {
        return (executing.get());
    }

    protected final void resetLastTouch() {
        lastTouchX = Integer.MIN_VALUE;
        lastTouchY = Integer.MIN_VALUE;
    }

    @Override
    public boolean rootFragmentHandleOnBackPressed() {
        final WebView webView = this.webView;
        boolean handled;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.rootFragmentHandleOnBackPressed();
        }
        return (handled);
    }

    /**
     * Creates the handler once and reuses it, so repeated calls hand out the same object that was
     * registered with the WebView.
     */
    protected final WizardWebViewActivity$JavaScriptHandler getJsHandler() {
        WizardWebViewActivity$JavaScriptHandler o = jsHandler;
        if (o == null) {
            o = createJsHandler();
            this.jsHandler = o;
        }
        return (o);
    }

    protected WizardWebViewActivity$JavaScriptHandler createJsHandler() {
        return (new WizardWebViewActivity$JavaScriptHandler(this));
    }

    protected PasteQueue getScriptState() {
        return (scriptState);
    }

    /**
     * Makes the loading container visible and the WebView invisible. It cross-fades only when both
     * views actually changed, and otherwise just sets the visibility that changed. The
     * AnimationCycler is created on first use with the loading container found at that moment.
     */
    protected void showLoader() {
        boolean loaderStateChanged;
        boolean contentVisibilityChanged;
        AnimationCycler loader = this.loader;
        View loadingContainer = getLoadingContainer();
        if (loader == null) {
            this.loader = loader = new AnimationCycler(this, getActivity(), loadingContainer,
                    getLoaderIds());
        }
        if ((loadingContainer != null) && (loadingContainer.getVisibility() != View.VISIBLE)) {
            loadingContainer.setVisibility(View.VISIBLE);
            loaderStateChanged = true;
        } else {
            loaderStateChanged = false;
        }
        View contentContainer = getWebView();
        if ((contentContainer != null) && (contentContainer.getVisibility() != View.INVISIBLE)) {
            contentContainer.setVisibility(View.INVISIBLE);
            contentVisibilityChanged = true;
        } else {
            contentVisibilityChanged = false;
        }
        if (loaderStateChanged && contentVisibilityChanged) {
            Animation animFadeInLoader =
                    AnimationUtils.loadAnimation(AppContext.getContext(), android.R.anim.fade_in);
            loadingContainer.startAnimation(animFadeInLoader);
            loadingContainer.setVisibility(View.VISIBLE);
            Animation animFadeOutContent =
                    AnimationUtils.loadAnimation(AppContext.getContext(), android.R.anim.fade_out);
            contentContainer.startAnimation(animFadeOutContent);
            contentContainer.setVisibility(View.INVISIBLE);
        } else {
            if (loaderStateChanged) {
                loadingContainer.setVisibility(View.VISIBLE);
            }
            if (contentVisibilityChanged) {
                contentContainer.setVisibility(View.INVISIBLE);
            }
        }
        loader.startIfNotRunning();
    }

    /**
     * Mirrors showLoader. It stops the cycler first, then sets the loader to GONE and the WebView
     * to VISIBLE, fading only when both changed.
     */
    protected void hideLoader() {
        boolean loaderStateChanged;
        boolean contentVisibilityChanged;
        AnimationCycler loader = this.loader;
        if (loader != null) {
            loader.stop();
        }
        View loadingContainer = getLoadingContainer();
        if ((loadingContainer != null) && (loadingContainer.getVisibility() != View.GONE)) {
            loadingContainer.setVisibility(View.GONE);
            loaderStateChanged = true;
        } else {
            loaderStateChanged = false;
        }
        View contentContainer = getWebView();
        if ((contentContainer != null) && (contentContainer.getVisibility() != View.VISIBLE)) {
            contentContainer.setVisibility(View.VISIBLE);
            contentVisibilityChanged = true;
        } else {
            contentVisibilityChanged = false;
        }
        if (loaderStateChanged && contentVisibilityChanged) {
            Animation animFadeOutLoader =
                    AnimationUtils.loadAnimation(AppContext.getContext(), android.R.anim.fade_out);
            loadingContainer.startAnimation(animFadeOutLoader);
            loadingContainer.setVisibility(View.GONE);
            Animation animFadeInContent =
                    AnimationUtils.loadAnimation(AppContext.getContext(), android.R.anim.fade_in);
            contentContainer.startAnimation(animFadeInContent);
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            if (loaderStateChanged) {
                loadingContainer.setVisibility(View.GONE);
            }
            if (contentVisibilityChanged) {
                contentContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    // Runs the page's injected scripts once loaded; shows the page directly when there is nothing to run.
    protected void onPageLoaded(WebView view, String url) {
        PasteQueue registry = getScriptState();
        // The selection is cleared and the new URL recorded before any script runs, so scripts and
        // bridge calls see state for this page only.
        registry.clearSelected();
        registry.setCurrentUrl(url);
        // Scripts are injected only when no earlier run is still pending, JavaScript is allowed
        // and the queue has scripts; otherwise the page is shown straight away.
        if (!isScriptingBlocked() && !isSuppressJs() && registry.hasScripts()) {
            boolean executed = false;
            ArrayList<String> rawScripts = registry.getRawScripts(true);
            if (rawScripts != null) {
                for (String script : rawScripts) {
                    if (StringUtils.isNotBlank(script)) {
                        try {
                            // Each non-blank script is sent as its own javascript: URL. An
                            // exception only logs and moves on to the next script.
                            view.loadUrl("javascript:" + script);
                            executed = true;
                        } catch (Exception ex) {
                            if (DebugLog.isWarningEnabled()) {
                                DebugLog.logWarning(tag, "Failed to run raw JS: " + ex.toString());
                                if (DebugLog.isDebugEnabled()) {
                                    DebugLog.logDebugThrowable(tag, "Failed to run raw JS", ex);
                                }
                            }
                        }
                    }
                }
            }
            // Each pair's first value becomes inputValue and its second is the function body. For
            // example, ("x", "f(inputValue)") becomes javascript:(function(){try{var
            // inputValue="x";f(inputValue)}catch(ex){}})(); with x passed through JsEscape. Pairs
            // with a blank body are skipped.
            ArrayList<Pair<String, String>> functionScripts = registry.getFunctionScripts(true);
            if (functionScripts != null) {
                for (Pair<String, String> entry : functionScripts) {
                    if (entry != null) {
                        String fnBody = entry.getSecond();
                        boolean hasBody = StringUtils.isNotBlank(fnBody);
                        try {
                            if (hasBody) {
                                String inputValue = entry.getFirst();
                                StringBuilder builder = new StringBuilder("javascript:");
                                builder.append("(function(){try{var inputValue=");
                                if (inputValue == null) {
                                    builder.append("null;");
                                } else {
                                    builder.append("\"");
                                    builder.append(JsEscape.escape(inputValue));
                                    builder.append("\";");
                                }
                                view.loadUrl(builder.append(fnBody).append("}catch(ex){}})();").toString());
                                executed = true;
                            }
                        } catch (Exception ex) {
                            if (DebugLog.isWarningEnabled()) {
                                DebugLog.logWarning(tag, "Failed to run jsFnBody JS: " + ex.toString());
                                if (DebugLog.isDebugEnabled()) {
                                    DebugLog.logDebugThrowable(tag, "Failed to run jsFnBody JS", ex);
                                }
                            }
                        }
                    }
                }
            }
            // Runs the input-element script when the queue has elements; otherwise the selection
            // is cleared at once.
            if (registry.hasInputElements()) {
                if (runRawResource(R.raw.wizard_webview_set_input_elements)) {
                    executed = true;
                }
            } else {
                registry.clearSelected();
            }
            // When anything was sent, executing blocks further runs and the finish notification
            // script is injected. finishRunnable is also posted with a 2500 ms delay, besides the
            // run onFinishedJs triggers when the page reports back. The loader stays up meanwhile,
            // and hideLoader is called directly only when nothing was sent.
            if (executed) {
                executing.set(true);
                runRawResource(R.raw.wizard_webview_finished_execution_notification);
                getHandler().postDelayed(finishRunnable, 2500L);
            } else {
                hideLoader();
            }
        } else {
            hideLoader();
        }
    }

    protected ProgressBarAnimator getProgressHelper() {
        return (progressHelper);
    }

    protected String getAnalyticsPrefix() {
        return (analyticsPrefix);
    }

    protected final boolean isPopupMenuVisible() {
        View menuContainer = findPopupContainer();
        return ((menuContainer != null) && (menuContainer.getVisibility() == View.VISIBLE));
    }

    @Override
    public int getLayoutResId() {
        return (R.layout.webview_wizard);
    }

    /**
     * Restarts the loader animation only if the loading container is still showing, so a page that
     * already finished stays as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnimationCycler loader = this.loader;
        if (loader != null) {
            View loadingContainer = getLoadingContainer();
            boolean isVisible = (loadingContainer != null) &&
                    (loadingContainer.getVisibility() == View.VISIBLE);
            if (isVisible) {
                loader.startIfNotRunning();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnimationCycler loader = this.loader;
        if (loader != null) {
            loader.markStopped();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        flushAnalytics();
    }

    /**
     * Analytics are flushed first. Then the flags, queues and handler callbacks are cleared, so
     * the delayed finishRunnable and posted bridge results do not run against a destroyed view.
     * The superclass call comes last.
     */
    @Override
    public void onDestroy() {
        flushAnalytics();
        pendingRunnable.set(null);
        executing.set(false);
        dragHelper.cancel();
        getScriptState().clearAll();
        AnimationCycler loader = this.loader;
        if (loader != null) {
            loader.markStopped();
            this.loader = null;
        }
        removeAllHandlerCallbacksAndMessages();
        dragQueue.clearPendingRunnable();
        selectionQueue.clearPendingRunnable();
        super.onDestroy();
    }

    /**
     * Refreshes item 3's icon so it matches the popup's current visibility.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(3);
        if (item != null) {
            updateMenuIcon(item);
        }
    }

    protected void onMenuItemAction(MenuItem item) {
        toggleMenu(item);
    }

    protected void setProgress(int progress) {
        final ProgressBar progressBar = getProgressBar();
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Called from the bridge thread. When executing is true, finishRunnable runs directly on the
     * main thread or is posted to the handler otherwise. When executing is already false, the call
     * is ignored. error is not read.
     */
    protected void onFinishedJs(String error) {
        if (executing.get()) {
            if (ViewHelper.isMainThread()) {
                finishRunnable.run();
            } else {
                Handler handler = getHandler();
                if (handler != null) {
                    handler.post(finishRunnable);
                }
            }
        }
    }

    /**
     * A paste result is delivered only while a tap paste is in flight and a handler exists. The
     * runnable is stored as the queue's pending runnable and then posted to the UI thread.
     */
    protected void handlePaste(String result) {
        Handler handler = getHandler();
        if ((handler != null) && selectionQueue.isBusy()) {
            DeferredNavigationRunnable pending = new DeferredNavigationRunnable(this, result);
            selectionQueue.setPendingRunnable(pending);
            handler.post(pending);
        }
    }

    protected void setSuppressJs(boolean suppressJs) {
        this.suppressJs = suppressJs;
    }

    protected View getWebView() {
        return (webView);
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Works like handlePaste, but for drag results, gated on dragQueue.
     */
    protected void handleLocate(String result) {
        Handler handler = getHandler();
        if ((handler != null) && dragQueue.isBusy()) {
            LoadCompletionTask pending = new LoadCompletionTask(this, result);
            dragQueue.setPendingRunnable(pending);
            handler.post(pending);
        }
    }

    /**
     * Starting to load stops the progress animator. The bar's animation is always cleared before
     * it is shown or set to GONE.
     */
    protected void setLoading(boolean loading) {
        final ProgressBar progressBar = getProgressBar();
        if (loading) {
            getProgressHelper().stop();
        }
        if (progressBar != null) {
            progressBar.clearAnimation();
            int newVisibility = loading ? View.VISIBLE : View.GONE;
            progressBar.setVisibility(newVisibility);
        }
    }

    protected void setAnalyticsPrefix(String analyticsPrefix) {
        this.analyticsPrefix = analyticsPrefix;
    }

    /**
     * Returns true only when a script string was built and loadUrl did not throw. It returns false
     * when the WebView is null, the fragment is being removed, or the resource could not be read.
     */
    protected boolean runPasteScript(String text) {
        boolean executed = false;
        WebView webView = this.webView;
        if ((webView != null) && !isRemoving()) {
            try {
                String urlStr = buildPasteScript(text);
                if (urlStr != null) {
                    webView.loadUrl(urlStr);
                    executed = true;
                }
            } catch (Exception ex) {
                if (DebugLog.isWarningEnabled()) {
                    DebugLog.logWarning(tag, "Failed to run JS: " + ex.toString());
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebugThrowable(tag, "Failed to run JS", ex);
                    }
                }
            }
        }
        return (executed);
    }

    /**
     * The raw resource is read once and cached in pasteScript, and each call copies it. A failed
     * read leaves the cache null, so the next call tries again. The result looks like
     * javascript:(<resource>)('<escaped text>'); and null text is passed as an empty quoted
     * string.
     */
    protected final String buildPasteScript(String text) {
        String scriptStr = null;
        StringBuilder buffer = null;
        String LocateScript = this.pasteScript;
        if (LocateScript == null) {
            buffer = readRawResource(R.raw.wizard_webview_paste_no_call);
            if (buffer != null) {
                LocateScript = buffer.toString();
                this.pasteScript = LocateScript;
            }
        } else {
            buffer = new StringBuilder(LocateScript);
        }
        if (text == null) {
            text = "";
        }
        if (buffer != null) {
            buffer.insert(0, "javascript:(");
            buffer.append(')');
            buffer.append('(');
            buffer = appendJsString(buffer, text, false);
            buffer.append(");");
            scriptStr = buffer.toString();
        }
        return (scriptStr);
    }

    /**
     * Suppression is read first and page params are pushed into the script state. Predefined
     * values go through setValues, which also resets the bound popup list.
     */
    protected void readArguments(Bundle args) {
        setSuppressJs(getSuppressJs(args));
        HtmlPageParams pageParams = getPageParams(args);
        setPageParams(pageParams);
        ArrayList<Pair<String, String>> predefinedValues = getPredefinedValues(args);
        setPredefinedValues(predefinedValues);
        readTitleArgument(args);
    }

    protected int getProgressBarId() {
        return (R.id.webview_wizard_common_progress_bar);
    }

    protected ProgressBar getProgressBar() {
        return (progressBar);
    }

    /**
     * Five loader view ids, passed to AnimationCycler when showLoader first creates it.
     */
    protected int[] getLoaderIds() {
        return (new int[] {
                R.id.webview_wizard_loader_1, R.id.webview_wizard_loader_2, R.id.webview_wizard_loader_3, R.id.webview_wizard_loader_4, R.id.webview_wizard_loader_5
        });
    }

    /**
     * Points the WebView's app cache at the activity's cache directory, when that directory is
     * available.
     */
    protected final void configureWebViewWithCache(WebView webView) {
        configureWebView(webView);
        webView.getSettings()
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(true);
        File cacheFile = getActivity().getCacheDir();
        if (cacheFile != null) {
            webView.getSettings().setAppCachePath(cacheFile.getAbsolutePath());
        }
    }

    /**
     * Fades the current view back in unless another drag is still pending. Only OK: results are
     * recorded, tagged as drag-and-drop.
     */
    protected void handleDragResult(String result, String drag) {
        if (!dragQueue.isBusy()) {
            dragHelper.fadeInCurrentView();
        }
        if (isOkResult(result)) {
            recordHistory(drag, true);
        }
    }

    /**
     * Entries are recorded only when an analytics prefix is set. For example, title "City" with
     * drag true is stored as "City|DND". With six entries already present, the oldest is removed
     * first, so the list never exceeds six.
     */
    protected void recordHistory(String title, boolean drag) {
        if ((title != null) && (getAnalyticsPrefix() != null)) {
            StringBuilder sb = new StringBuilder(title);
            sb.append("|").append(drag ? "DND" : "SEL");
            title = sb.toString();
            ArrayList<String> history = ensureHistory();
            int meh = history.size();
            if (meh >= 6) {
                // drop the oldest entry to make room for the newest
                history.remove(0);
            }
            history.add(title);
        }
    }

    /**
     * Also hands the params to the script state, which the injection and bridge calls read.
     */
    protected void setPageParams(HtmlPageParams pageParams) {
        this.pageParams = pageParams;
        getScriptState().setParams(pageParams);
    }

    /**
     * Compares references, so passing the same list instance does nothing even if its contents
     * changed. An empty list is stored as null, which canShowMenu and toggleMenu treat as no
     * values. Resetting popupList forces findListView to bind a new adapter.
     */
    protected void setValues(ArrayList<Pair<String, String>> predefinedValues) {
        if (this.predefinedValues != predefinedValues) {
            final ArrayList<Pair<String, String>> newValue;
            if ((predefinedValues == null) || predefinedValues.isEmpty()) {
                newValue = null;
            } else {
                newValue = predefinedValues;
            }
            this.predefinedValues = newValue;
            popupList = null;
        }
    }

    /**
     * Reads the resource on every call, unlike the cached paste and locate scripts, and sends it
     * as a javascript: URL.
     */
    protected boolean runRawResource(int resId) {
        boolean executed = false;
        WebView webView = this.webView;
        if ((webView != null) && !isRemoving()) {
            try {
                StringBuilder scriptBuffer = readRawResource(resId);
                if (scriptBuffer != null) {
                    scriptBuffer.insert(0, "javascript:");
                    webView.loadUrl(scriptBuffer.toString());
                    executed = true;
                }
            } catch (Exception ex) {
                if (DebugLog.isWarningEnabled()) {
                    DebugLog.logWarning(tag, "Failed to run JS: " + ex.toString());
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebugThrowable(tag, "Failed to run JS", ex);
                    }
                }
            }
        }
        return (executed);
    }

    /**
     * setupList runs only for a ListView instance not seen before, so the adapter and listeners
     * are bound once per view. popupList is updated before setupList runs, so a setup skipped for
     * lack of values is not retried on the same list until setValues resets it.
     */
    protected ListView findListView(View menuContainer) {
        ListView listView = ViewHelper.findViewOfType(menuContainer, ListView.class,
                R.id.wizard_popup_menu);
        if (listView != null) {
            if (listView != popupList) {
                popupList = listView;
                setupList(listView);
            }
        }
        return (listView);
    }

    /**
     * Returns null on any failure to open or read the resource, and closes the stream in every
     * case.
     */
    protected StringBuilder readRawResource(int resId) {
        StringBuilder scriptBuffer = null;
        InputStream inputStream = null;
        try {
            inputStream = getResources().openRawResource(resId);
            scriptBuffer =
                    DataStreams.readText(inputStream, null);
        } catch (Exception ex) {
        } finally {
            DataStreams.closeQuietly((Closeable) inputStream);
        }
        return (scriptBuffer);
    }

    /**
     * One ItemTouchDragListener handles clicks, long clicks and touches on the list. A
     * DragDropListener on the WebView receives the drops. Nothing is bound unless both the values
     * and the WebView exist.
     */
    protected void setupList(ListView listView) {
        final ArrayList<Pair<String, String>> values = getValues();
        final WebView myWebView = this.webView;
        if ((values != null) && (myWebView != null)) {
            adapter = new PredefinedItemsAdapter(getActivity(), values);
            listView.setAdapter(adapter);
            ItemTouchDragListener listener = new ItemTouchDragListener(this);
            listView.setOnItemClickListener(listener);
            listView.setOnItemLongClickListener(listener);
            listView.setOnTouchListener(listener);
            DragDropListener dragListener = new DragDropListener(this);
            myWebView.setOnDragListener(dragListener);
        }
    }

    /**
     * A tap is dropped when another paste is in flight, because acquire fails. On a successful
     * send, the pair's first value is kept as pending text for the result. On a failed send, the
     * queue is released so the next tap can try again.
     */
    protected void handleSelection(Pair<String, String> pair) {
        if (pair != null) {
            String text = pair.getSecond();
            if (text != null) {
                final PendingLoadState queue = selectionQueue;
                boolean acquired = queue.acquire();
                if (acquired) {
                    final boolean executed = runPasteScript(text);
                    if (executed) {
                        queue.setPendingText(pair.getFirst());
                    } else {
                        queue.release();
                    }
                }
            }
        }
    }

    /**
     * Only OK: results are recorded, tagged as a selection rather than a drag.
     */
    protected void handleSelectionResult(String result, String selection) {
        if (isOkResult(result)) {
            recordHistory(selection, false);
        }
    }

    protected void setPredefinedValues(ArrayList<Pair<String, String>> predefinedValues) {
        setValues(predefinedValues);
    }

    /**
     * Returns true only when the locate script was built and sent. It returns false when the
     * WebView is null, the fragment is being removed, the view has no visible area or the resource
     * could not be read.
     */
    protected boolean runDragScript(float nx, float ny, String text) {
        boolean executed = false;
        WebView webView = this.webView;
        if ((webView != null) && !isRemoving()) {
            try {
                String urlStr = buildLocateScript(nx, ny, text);
                if (urlStr != null) {
                    webView.loadUrl(urlStr);
                    executed = true;
                }
            } catch (Exception ex) {
                if (DebugLog.isWarningEnabled()) {
                    DebugLog.logWarning(tag, "Failed to run JS: " + ex.toString());
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebugThrowable(tag, "Failed to run JS", ex);
                    }
                }
            }
        }
        return (executed);
    }

    /**
     * Passes the truncated touch point, the visible width and height, and the text. For example,
     * nx 120.7 and ny 45.2 in a 1080x1500 visible area give
     * javascript:(<resource>)(120,45,1080,1500,'<escaped text>'); It returns null when the WebView
     * has no visible rectangle or that rectangle has zero width or height. The resource is cached
     * before that check.
     */
    protected final String buildLocateScript(float nx, float ny, String text) {
        String scriptStr = null;
        StringBuilder buffer = null;
        String LocateScript = this.locateScript;
        if (LocateScript == null) {
            buffer = readRawResource(R.raw.wizard_webview_locate_element_and_set_no_call);
            if (buffer != null) {
                LocateScript = buffer.toString();
                this.locateScript = LocateScript;
            }
        } else {
            buffer = new StringBuilder(LocateScript);
        }
        if (text == null) {
            text = "";
        }
        if (buffer != null) {
            Rect vRect = new Rect();
            WebView webView = this.webView;
            final boolean valid = webView.getLocalVisibleRect(vRect);
            if (valid) {
                int vW = vRect.width(), vH = vRect.height();
                if ((vW > 0) && (vH > 0)) {
                    buffer.insert(0, "javascript:(");
                    buffer.append(')');
                    buffer.append('(');
                    // do not remove the casts
                    buffer.append((int) nx);
                    buffer.append(',');
                    buffer.append((int) ny);
                    buffer.append(',');
                    buffer.append(vW);
                    buffer.append(',');
                    buffer.append(vH);
                    buffer.append(',');
                    buffer = appendJsString(buffer, text, false);
                    buffer.append(");");
                    scriptStr = buffer.toString();
                }
            }
        }
        return (scriptStr);
    }

    protected final void setLastTouch(int rawX, int rawY) {
        lastTouchX = rawX;
        lastTouchY = rawY;
    }

    /**
     * Does nothing while getVisibleContainer returns null. Opening needs both values and a list
     * view, and otherwise the request turns into a close. The icon is updated to the final state
     * before the show or shrink animation starts.
     */
    protected final void toggleMenu(MenuItem item) {
        View menuContainer = getVisibleContainer();
        if (menuContainer != null) {
            boolean show = (menuContainer.getVisibility() != View.VISIBLE);
            if (show) {
                ArrayList<Pair<String, String>> values = getValues();
                if (values != null) {
                    ListView listView = findListView(menuContainer);
                    if (listView != null) {
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        show = false;
                    }
                } else {
                    show = false;
                }
            }
            applyMenuIcon(item, show);
            if (show) {
                dragHelper.showView(menuContainer);
            } else {
                dragHelper.shrinkOutView(menuContainer);
            }
        }
    }

    /**
     * An id of 0 skips the lookup, and the field is set only when the found view is a ProgressBar.
     */
    protected void bindProgressBar(View rootView) {
        int id = getProgressBarId();
        if (id != 0) {
            View view = rootView.findViewById(id);
            if (view instanceof ProgressBar) {
                progressBar = (ProgressBar) view;
            }
        }
    }
}
