/*
 * Full-screen fragment for a gold purchase. It shows a horizontal pager with page indicator
 * images, fills button and footer texts from a GoldTextLoader, and requests a purchase state
 * through BillingService when buy is clicked. initViews, reached from onCreateView, creates the
 * handler, purchase observer and service and registers the observer with ResponseHandler, which
 * onStart registers again. onResume starts two timers, firing every 500 ms and every 5000 ms.
 * onPause and onDestroy unregister the observer, cancel timers and tasks and unbind the market
 * service.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.request.prototype.SubscriptionType;
import com.welderel.base.MainActivity;
import com.welderel.billing.BillingService;
import com.welderel.billing.GoldTextListener;
import com.welderel.billing.GoldTextLoader;
import com.welderel.billing.ResponseHandler;
import com.welderel.ui.HorizontalPager;
import com.welderel.ui.ViewClickListener;
import com.welderel.utils.display.DisplayFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BillingActivity extends BaseFullFragment implements GoldTextListener, ViewClickListener {

    public static final String TAG = BillingActivity.class.getSimpleName();
    /**
     * Indicator i is the image for pager page i, as set by onItemClick; there are three pages.
     */
    public static final int[] pageIndicatorIds = {R.id.billing_form_page1, R.id.billing_form_page2, R.id.billing_form_page5};
    public static final int[] pageTextIds = {R.id.billing_form_text1, R.id.billing_form_text2, R.id.billing_form_text5};

    /**
     * Order matters: fillButtonTexts pairs buttonIds[i] with loaded line i and with
     * buttonLabels[i].
     */
    public static final int[] buttonIds = {R.id.button_booking, R.id.footer_text1, R.id.footer_text2, R.id.button_buy};
    /**
     * Static, so shared by all instances and rebuilt by each instance's onCreate.
     */
    public static String[] buttonLabels;

    /**
     * Created afresh in each onResume and cancelled in onPause and onDestroy.
     */
    Timer pollTimer;
    Timer schedulerTimer;
    private TimerTask pollTask;
    private TimerTask schedulerTask;
    int currentPage;
    Button buyButton;

    /**
     * Default texts, used when loaded texts contain markup
     */
    private void loadButtonLabels() {
        buttonLabels = new String[buttonIds.length];
        buttonLabels[0] = getString(R.string.billing_upper_btn);
        buttonLabels[1] = getString(R.string.billing_upper_txt);
        buttonLabels[2] = getString(R.string.billing_lower_txt);
        buttonLabels[3] = getString(R.string.billing_lower_btn);
    }

    HorizontalPager pager;
    String lowerText;
    private BillingPurchaseObserver billingListener;
    private BillingService billingService;
    private Handler handler;

    void requestSubscription(String productId) {
        // productId is not read: a SubscriptionType with code 2 and relevant=true is stored in
        // AppSettings.
        SubscriptionType subType = new SubscriptionType();
        subType.setCode(2);
        subType.setRelevant(true);
        AppSettings.getInstance(AppContext.getContext()).setSubscriptionType(subType);
    }

    void fillButtonTexts(List<String> list, View v) {
        if (list.size() >= 5 && !isTablet()) {
            for (int i = 0; i < buttonIds.length; i++) {
                TextView label = (TextView) v.findViewById(buttonIds[i]);
                if (label != null) {
                    // Matches any line holding a tag, such as "Buy <b>now</b>", which then shows
                    // the built-in label instead.
                    if (list.get(i).matches(".*\\<[^>]+>.*")) {
                        // text contains tags, use compile text defaults instead
                        label.setText(buttonLabels[i]);
                    } else {
                        label.setText(list.get(i));
                    }
                }

            }
            lowerText = list.get(4);
        }
    }

    final void postToHandler(String message) {
        // The message is shown by ToastRunnable on the thread that getHandler() posts to.
        getHandler().post(new ToastRunnable(this, message));
    }

    @Override
    public void onItemClick(int which, View currentView) {
        View current = currentView;
        // Falls back to the root view when none is passed; if both are null the indicators stay as
        // they are.
        if ((current == null) && (getView() != null)) {
            current = getView();
        }
        if (current != null) {
            for (int i = 0; i < pageIndicatorIds.length; i++) {
                // Example: which=2 sets the third indicator to page_selected and the first two to
                // page_normal.
                if (i == which) {
                    ((ImageView) current.findViewById(pageIndicatorIds[i])).setImageResource(R.drawable.page_selected);
                } else {
                    ((ImageView) current.findViewById(pageIndicatorIds[i])).setImageResource(R.drawable.page_normal);
                }
            }
        }
    }

    @Override
    public void onError(int error, Throwable t) {
        // Left blank on purpose
    }

    public void onBuyClicked(View v) {
        AppSettings settings = AppSettings.getInstance(AppContext.getContext());
        // false shows the not-supported toast; true disables the buy button, so further taps do
        // nothing.
        boolean requestSucceeded = billingService.requestPurchaseState("gold_key", settings.getPrimaryUserIdentifier());
        if (!requestSucceeded) {
            Toast.makeText(getActivity(), R.string.billing_not_supported, Toast.LENGTH_SHORT).show();
        } else {
            buyButton.setEnabled(false);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.welderel.billing.GoldTextListener#onLoaded(java.util.List)
     */
    @Override
    public void onLoaded(List<String> text) {
        // Posting moves the text handling onto the thread of getHandler()'s Looper instead of the
        // caller's.
        getHandler().post(new ShowBillingTask(this, text));
    }

    @Override
    public boolean hideOnDestroy() {
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void initActionBar() {
        if (isTablet()) {
            ((MainActivity) getActivity()).lockDrawer(false);
        }
        ActionBar actionBar = ((MainActivity) getBaseActivity()).getSupportActionBar();
        // Clears any custom view left in the shared action bar before showing the up arrow and
        // title.
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setCustomView(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.go_gold_txt);

    }

    @Override
    public void initListeners(View v) {
    }

    @Override
    public void initViews(View v) {
        // Created on the thread that builds the view and handed to the purchase observer.
        handler = new Handler();
        billingListener = new BillingPurchaseObserver(this, handler);

        billingService = new BillingService();
        billingService.attachContext(getBaseActivity());

        // register the purchase observer
        ResponseHandler.setObserver(billingListener);

        if (!billingService.checkBillingSupported()) {
        }

        pager = (HorizontalPager) v.findViewById(R.id.horizontal_pager);
        pager.setOnScreenSwitchListener(this);
        pager.setOnTouchListener(new ScrollTouchListener(this));
        // Starts on the last page, index 2; onItemClick is called directly so the indicators match
        // it.
        pager.setCurrentScreen(pageIndicatorIds.length - 1, false);
        onItemClick(pageIndicatorIds.length - 1, v);

        if (!isTablet()) {
            v.findViewById(R.id.button_booking).setOnClickListener(new BookingPromoOpenClickListener(this));
        }
        buyButton = (Button) v.findViewById(R.id.button_buy);
        buyButton.setOnClickListener(new BillingClickListener(this));

        boolean showText = true;
        if (!isTablet()) {
            // Phones below 1.2 density, such as 1.0, hide the page texts; tablets always keep
            // them.
            if (DisplayFactory.getDisplayInfo(getActivity()).density < 1.2) {
                showText = false;
            }
        }
        if (!showText) {
            // hide text on small devices
            for (int id : pageTextIds) {
                TextView text = (TextView) v.findViewById(id);
                if (text != null) {
                    // INVISIBLE keeps the layout space, so the pager pages keep their size.
                    text.setVisibility(View.INVISIBLE);
                }
            }
        }

        GoldTextLoader loader = new GoldTextLoader(getActivity(), this);
        // Lines read now are shown at once; load() then fetches texts that arrive later through
        // onLoaded.
        List<String> prevTexts = loader.readLines();
        fillButtonTexts(prevTexts, v);
        loader.load();
    }

    @Override
    public void initViews(View v, Bundle savedInstanceState) {
        initViews(v);
    }

    @Override
    public boolean isAutoFullSwitch() {
        return true;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Labels must exist before onCreateView, since fillButtonTexts falls back to them.
        loadButtonLabels();
        getDelegate().trackScreen(this.getLocalApp(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The superclass's view is discarded; this fragment inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.billing_form, container, false);
        initViews(root, savedInstanceState);
        initListeners(root);
        // Reset first so initActionBar starts from a cleared action bar.
        getBaseActivity().resetActionBar();
        initActionBar();
        return root;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // stop handling
        ResponseHandler.unregisterObserver(billingListener);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
        }
        if (schedulerTimer != null) {
            schedulerTimer.cancel();
            schedulerTimer.purge();
        }
        pollTask.cancel();
        schedulerTask.cancel();
        billingService.unbindMarketService();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home arrow acts as back after the keyboard is dismissed.
            dismissKeyboard();
            getBaseActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        ResponseHandler.unregisterObserver(billingListener);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
        }
        if (schedulerTimer != null) {
            schedulerTimer.cancel();
            schedulerTimer.purge();
        }
        pollTask.cancel();
        schedulerTask.cancel();
        
        billingService.unbindMarketService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh Timer each resume, since a cancelled Timer cannot schedule again.
        pollTimer = new Timer();
        pollTask = new BillingTimeoutTask(this);
        // First run 500 ms after resume, then every 500 ms.
        pollTimer.schedule(pollTask, 500, 500);
        schedulerTimer = new Timer();
        schedulerTask = new BillingActivityTimerTask(this);
        // First run after 5 s, then every 5 s.
        schedulerTimer.schedule(schedulerTask, 5000, 5000);

    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // Registers again the observer that onPause and onDestroy remove.
        ResponseHandler.setObserver(billingListener);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }
}
