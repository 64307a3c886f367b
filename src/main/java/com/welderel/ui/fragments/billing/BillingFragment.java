/*
 * Drives the gold purchase screen: a horizontal pager of promo pages with dot indicators, footer
 * texts from a text loader, and a buy button that starts a chain of billing callbacks. A purchase
 * runs in this order: price query (InventoryQueryListener), purchase flow (PurchaseListener),
 * owned-items query (OwnedItemsListener), consume (PurchaseConsumedListener), and finally
 * onPurchaseComplete, which stores the subscription, starts TasksService with the signed data and
 * goes back. While the fragment is resumed, two timers move the pager: one returns it to page 0
 * after half a second, and one rotates pages every five seconds until the pager is touched. The
 * helper classes keep a reference to this fragment and read its package-private fields directly.
 */
package com.welderel.ui.fragments.billing;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.request.prototype.SubscriptionType;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.billing.GoldTextListener;
import com.welderel.billing.GoldTextLoader;
import com.welderel.billing.v3.ConsumeFinishedListener;
import com.welderel.billing.v3.Inventory;
import com.welderel.billing.v3.InventoryListener;
import com.welderel.billing.v3.Purchase;
import com.welderel.billing.v3.PurchaseFinishedListener;
import com.welderel.tasks.TasksService;
import com.welderel.ui.HorizontalPager;
import com.welderel.ui.ViewClickListener;
import com.welderel.ui.activities.singlepane.BillingRootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.display.DisplayFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BillingFragment extends RootFragment implements GoldTextListener, ViewClickListener {

	private static final String OPEN_ON_PAGER_KEY = "OPEN_ON_CURRENT_PAGER";

	/**
	 * One indicator image per pager page; an index into this array is the page number used by
	 * onItemClick, showPage and PageRotateRunnable.
	 */
	public static final int[] pageViewIds = { R.id.billing_form_page1, R.id.billing_form_page2, R.id.billing_form_page5 };

	/**
	 * These page texts are hidden on low-density phones in getViewReferences.
	 */
	public static final int[] pageTextIds = { R.id.billing_form_text1, R.id.billing_form_text2, R.id.billing_form_text5 };

	/**
	 * Order matters: updateFooterTexts pairs entry i with loaded line i and with footerTexts[i].
	 */
	public static final int[] footerViewIds = { R.id.button_booking, R.id.footer_text1, R.id.footer_text2, R.id.button_buy };

	/**
	 * Static and filled in onCreate; holds the local strings that are shown when a loaded line
	 * contains HTML.
	 */
	public static String[] footerTexts;

	HorizontalPager pager;

	Button buyButton;

	private Button bookingButton;

	Timer scrollStartTimer;

	private TimerTask scrollStartTask;

	Timer autoScrollTimer;

	private TimerTask pageRotateTask;

	/**
	 * Incremented on the timer thread by PageRotateTask and read on the handler's thread by
	 * PageRotateRunnable; it is never reset, so rotation carries on from the last count after a
	 * resume.
	 */
	int pageTicks;

	String bookingText;

	private String androidId;

	/**
	 * The page shown first, read from the arguments in onCreate; it stays 0 when there are no
	 * arguments.
	 */
	private int openOnPage;

	@Override
	protected int getViewLayoutId() {
		return R.layout.billing_form;
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected void getViewReferences(View view) {
		pager = (HorizontalPager) view.findViewById(R.id.horizontal_pager);
		buyButton = (Button) view.findViewById(R.id.button_buy);
		// Kept disabled until BillingSetupListener handles the end of billing setup.
		buyButton.setEnabled(false);
		// On tablets the booking button is never looked up, so bookingButton stays null and
		// initListeners skips it.
		if (!isTabletDevice()) {
			bookingButton = (Button) view.findViewById(R.id.button_booking);
		}
		// On phones with a density below 1.2 (for example 1.0) the page texts are hidden; ids
		// missing from the layout are skipped.
		if (!isTabletDevice() && DisplayFactory.getDisplayInfo(getActivity()).density < 1.2) {
			for (int id : pageTextIds) {
				TextView textView = (TextView) view.findViewById(id);
				if (textView != null) {
					textView.setVisibility(View.INVISIBLE);
				}
			}
		}
		showPurchaseOptions(view);
	}

	private void startBillingSetup() {
		BillingRootActivity activity = this.getBillingActivity();
		activity.getBillingHelper().startSetup(new BillingSetupListener(this));
	}

	private void showPurchaseOptions(View view) {
		GoldTextLoader loader = new GoldTextLoader(getActivity(), this);
		// Lines from readLines are applied at once, before load() is called; lines that reach
		// onLoaded later are applied again through UpdatePricesRunnable.
		List<String> lines = loader.readLines();
		updateFooterTexts(lines, view);
		loader.load();
	}

	@Override
	protected void init() {
		// setupPager first jumps to the last page without animation; showPage then animates to
		// openOnPage, and billing setup starts last.
		setupPager();
		showPage(openOnPage);
		startBillingSetup();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		if (!isTabletDevice()) {
			bookingButton.setOnClickListener(new BookingPromoClickListener(this));
		}
		buyButton.setOnClickListener(new BuyClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFooterTexts();
		// Passed as the last argument to launchPurchaseFlow.
		androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (getArguments() != null) {
			openOnPage = getArguments().getInt(OPEN_ON_PAGER_KEY);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timers are stopped on both pause and destroy; onResume builds new ones, because a
		// cancelled java.util.Timer cannot schedule again.
		stopTimers();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		startTimers();
	}

	/* ViewClickListener methods */

	@Override
	public void onItemClick(int itemNumber, View rootView) {
		// A null rootView falls back to the fragment's own view, and if that is null as well
		// nothing changes.
		if (rootView == null) {
			rootView = this.getView();
		}
		if (rootView != null) {
			rootView.findViewById(pageViewIds[itemNumber]);
			// Exactly one indicator gets the selected image; for example, itemNumber 1 marks the
			// middle of the three dots.
			for (int i = 0; i < pageViewIds.length; i++) {
				if (i == itemNumber) {
					((ImageView) rootView.findViewById(pageViewIds[i])).setImageResource(R.drawable.page_selected);
				} else {
					((ImageView) rootView.findViewById(pageViewIds[i])).setImageResource(R.drawable.page_normal);
				}
			}
		}
	}

	/* GoldTextListener methods */

	@Override
	public void onLoaded(List<String> lines) {
		// Posted to the handler instead of applied directly; UpdatePricesRunnable checks again
		// that the view still exists when it runs.
		getHandler().post(new UpdatePricesRunnable(this, lines));
	}

	@Override
	public void onError(int groupNumber, Throwable error) {
	}

	void updateFooterTexts(List<String> lines, View rootView) {
		if (lines.size() >= 5 && !isTabletDevice()) {
			for (int i = 0; i < footerViewIds.length; i++) {
				TextView v = (TextView) rootView.findViewById(footerViewIds[i]);
				if (v != null) {
					String text = lines.get(i);
					// Matches any text containing a '<', one or more non-'>' characters and then
					// '>', such as "<b>"; that text is replaced by footerTexts[i], while plain
					// text is shown as is.
					if (text.matches(".*\\<[^>]+>.*")) {
						//text is formatted using html, so let's replace it with regular text
						v.setText(footerTexts[i]);
					} else {
						v.setText(lines.get(i));
					}
				}
			}

			//Replace the subscription pricing text on booking promo Activity
			bookingText = lines.get(4);
		}
	}

	// Consumes the owned gold purchase
	void consumeOwnedPurchase(Inventory inventory) {
		// Only the gold_key purchase is consumed, and the result comes back through
		// consumeListener.
		Purchase goldPurchase = inventory.getPurchase("gold_key");
		getBillingActivity().getBillingHelper().consumeAsync(goldPurchase, consumeListener);
	}

	void onPurchaseComplete(String signedData) {
		SubscriptionType t = new SubscriptionType();
		// Saves a relevant subscription with code 2 before the service starts and the screen
		// closes.
		t.setCode(2);
		t.setRelevant(true);
		SettingsManager.getInstance(AppContext.getContext()).setSubscriptionType(t);
		startTasksService(signedData);
		navigateBack();
	}

	/* Private methods */

	private void setupPager() {
		pager.setOnScreenSwitchListener(this);
		pager.setOnTouchListener(new TouchStopListener(this));
		pager.setCurrentScreen(pageViewIds.length - 1, false);
		onItemClick(pageViewIds.length - 1, getView());
	}

	private void startTasksService(String signedData) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// The payload is two writeUTF strings, each a 2-byte length followed by modified
			// UTF-8: first "1.0", then the signed purchase data.
			dos.writeUTF("1.0");
			dos.writeUTF(signedData);
			DataStreams.closeBoth(dos, baos);

			Intent serviceIntent = new Intent(getActivity(), TasksService.class);
			serviceIntent.setAction("app_actions.action.tasks.GP");
			// ByteArrayOutputStream.toByteArray still returns its bytes even after the stream has
			// been closed.
			serviceIntent.putExtra("pd", baos.toByteArray());
			getActivity().startService(serviceIntent);
		} catch (Exception ex) {
			DataStreams.closeBoth(dos, baos);
			DebugLog.logWarning(getLogTag(), "Failed to start tasks service: " + ex.getMessage());
		}
	}

	// Callback for when a purchase is finished
	PurchaseFinishedListener purchaseListener = new PurchaseListener(this);

	// Called when consumption is complete
	ConsumeFinishedListener consumeListener = new PurchaseConsumedListener(this);

	// Listener that's called when we finish querying the items and subscriptions we own
	InventoryListener ownedListener = new OwnedItemsListener(this);

	// Listener that's called when we finish querying the product details
	InventoryListener inventoryListener = new InventoryQueryListener(this);

	/* Helper methods */

	final void queryGoldPrice() {
		List<String> moreSkus = new ArrayList<String>();
		moreSkus.add("gold_key");
		// The answer arrives in InventoryQueryListener, which starts the purchase flow on success.
		getBillingActivity().getBillingHelper().queryInventoryAsync(true, moreSkus, inventoryListener);
	}

	final void launchPurchaseFlow() {
		// The result goes to PurchaseListener.
		getBillingActivity().getBillingHelper().launchPurchaseFlow(getActivity(), "gold_key", 110011, purchaseListener, androidId);
	}

	final void queryOwnedItems() {
		// The result goes to OwnedItemsListener, which consumes gold_key if it is owned.
		getBillingActivity().getBillingHelper().queryOwnedAsync(ownedListener);
	}

	private void navigateBack() {
		getHandler().post(new BackPressRunnable(this));
	}

	private void loadFooterTexts() {
		// Sized from footerViewIds so that its indexes match those used in updateFooterTexts.
		footerTexts = new String[footerViewIds.length];
		footerTexts[0] = getString(R.string.billing_upper_btn);
		footerTexts[1] = getString(R.string.billing_upper_txt);
		footerTexts[2] = getString(R.string.billing_lower_txt);
		footerTexts[3] = getString(R.string.billing_lower_btn);
	}

	/**
	 * @see RootFragment#getRootActivity()
	 * @return the BillingRootActivity the Fragment is running in
	 */
	private BillingRootActivity getBillingActivity() {
		// The cast throws ClassCastException if the host activity is not a BillingRootActivity.
		return (BillingRootActivity) getRootActivity();
	}

	private void startTimers() {
		// Task to scroll the pages to the front on launch
		scrollStartTimer = new Timer();
		scrollStartTask = new ScrollStartTask(this);
		// First run after 500 ms; ScrollStartTask cancels itself on that run, so the period never
		// fires a second time.
		scrollStartTimer.schedule(scrollStartTask, 500, 500);

		// Task to start the object scrolling automatically
		autoScrollTimer = new Timer();
		pageRotateTask = new PageRotateTask(this);
		// Every 5000 ms pageTicks goes up by one; with three pages, ticks 1, 2, 3 and 4 show pages
		// 1, 2, 0 and 1.
		autoScrollTimer.schedule(pageRotateTask, 5000, 5000);
	}

	private void stopTimers() {
		if (scrollStartTimer != null) {
			scrollStartTimer.cancel();
			scrollStartTimer.purge();
		}

		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer.purge();
		}

		scrollStartTask.cancel();
		pageRotateTask.cancel();
	}

	public void showPage(int pNum) {
		// pNum must be a valid index into pageViewIds; the pager animates to that page and the
		// dots are updated to match.
		pager.setCurrentScreen(pNum, true);
		onItemClick(pNum, getView());
	}
}
