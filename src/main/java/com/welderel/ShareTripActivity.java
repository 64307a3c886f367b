/*
 * Lets the user share one trip with contacts typed into a comma-separated field that offers
 * address-book suggestions. The trip comes from the intent's "id" through TripRepository or from a
 * chooser dialog of upcoming trips; with no trip set, the share button opens that chooser instead.
 * share splits the field into PersonName recipients, reports entries it cannot use, and sends one
 * ShareTripRequestBuilder request through a RequestTask. currentTask, once set, makes later share
 * calls return at once.
 */
package com.welderel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.request.PersonName;
import com.galletix.request.ShareTripRequestBuilder;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Tag;
import com.galletix.utils.DateUtils;
import com.welderel.ui.CupcakeEmailAddressAdapter;
import com.welderel.ui.EclairEmailAddressAdapter;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.TripsListAdapter;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.AppLog;
import com.welderel.utils.PageTracker;
import com.welderel.utils.RequestTask;
import com.welderel.utils.StringUtils;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Activity for share dialog to choose contacts from address book
 * 
 * 
 */
public class ShareTripActivity extends BaseActivity {

	MultiAutoCompleteTextView emailField;

	/**
	 * Keeps entry order and drops repeated recipients, as PersonName's equality defines them.
	 */
	final LinkedHashSet<PersonName> recipients = new LinkedHashSet<PersonName>();

	/**
	 * Set only by showTrip; while it is null, ShareClickListener opens the trip chooser instead of
	 * sharing.
	 */
	Itinerary trip;

	protected String tag = ShareTripActivity.class.getSimpleName();

	/**
	 * Created at the start of onCreate; postToHandler drops tasks while it is still null.
	 */
	private Handler handler;
	
	/**
	 * Non-null from the moment a request is started. In this class it goes back to null only when
	 * executeDefault throws.
	 */
	ShareRequestListener currentTask;

	// A function to set data for the trip on this UI
	void showTrip(Itinerary trip) {
		// Needs a trip with a non-null info.
		this.trip = trip;
		((TextView) findViewById(R.id.trip_upper_text)).setText(trip.getInfo().getTripName());
		((TextView) findViewById(R.id.trip_middle_text)).setText(String.format("%s - %s", DateUtils.formatDate(trip.getStartDate()), DateUtils.formatDate(trip.getEndDate())));
	}
	
	/**
	 * Reading the field once into a local keeps the null check and the post on the same reference.
	 */
	private void postToHandler(Runnable task) {
		Handler currentHandler = handler;
		if (currentHandler != null) {
			currentHandler.post(task);
		}
	}

	// Lets the user choose one of his trips to share
	private void showTripChooser() {
		List trips = TripRepository.getTrips();
		// Only trips that ItineraryCardBuilder counts as upcoming relative to the current time are
		// offered.
		TripsListAdapter adapter = new TripsListAdapter(this,
				ItineraryCardBuilder.getUpcomingTrips(this, trips, new Date()));
		// -1 preselects no row; TripChoiceListener receives the user's pick.
		new AlertDialog.Builder(this).setTitle(getTitle())
				.setSingleChoiceItems(adapter, -1, new TripChoiceListener(this, adapter)).create().show();
	}

	// Shows a toast through the UI handler
	private void postToast(final Context context, final String msg, final boolean longMsg) {
		// Wraps showToast in a Runnable for the activity's handler, so the toast is dropped if no
		// handler exists yet.
		postToHandler(new Runnable() {
			@Override
			public void run() {
				showToast(context, msg, longMsg);
			}
		});
	}

	// Parses the entered contacts ("name <e-mail>" or a plain e-mail) and sends the share request
	private void share(String tripId) {
		// A second tap while a request is pending does nothing.
		if (currentTask != null) {
			return;
		}
		// Cleared so recipients from an earlier, rejected attempt are not sent again.
		recipients.clear();
		AppLog.debug(emailField.getText().toString());
		AppLog.debug(emailField.getText().toString());
		String invalidContacts = "";
		StringTokenizer tokenizer = new StringTokenizer(emailField.getText().toString(), ",");
		boolean hasInvalid = false;
		while (tokenizer.hasMoreTokens()) {
			String nameAndEmail = tokenizer.nextToken();
			// Empty pieces, such as the one after a trailing comma, are skipped without being
			// reported.
			if (StringUtils.isBlank(nameAndEmail)) {
				continue;
			}
			// Accepts an optional name, an optional '<', an address and an optional '>'; entries
			// failing this are reported as invalid below.
			if (Pattern.compile("[\\w\\s'-.]*\\<{0,1}[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*@([0-9a-zA-Z][-\\w]*[0-9a-zA-Z]\\.)+[a-zA-Z]{2,9}\\>{0,1}")
					.matcher(nameAndEmail).matches()) {
				// Splitting "Ann Lee <address>" on the angle brackets yields "Ann Lee " and the
				// address.
				StringTokenizer parts = new StringTokenizer(nameAndEmail, "<>");
				String firstName = parts.nextToken();
				String lastName;
				String email;
				// In the two-piece case the second piece is the address, so the whole name,
				// trailing space included, stays in firstName and lastName becomes empty.
				if (parts.hasMoreTokens()) {
					lastName = parts.nextToken();
					if (parts.hasMoreTokens()) {
						email = parts.nextToken();
					} else {
						email = lastName;
						lastName = "";
					}
				} else {
					// A bare address is one piece: it moves to email and both name parts are
					// empty.
					lastName = "";
					email = firstName;
					firstName = "";
				}
				// A second check; an entry that passed the pattern can still be rejected here and
				// listed as invalid.
				if (StringUtils.isValidEmail(email)) {
					recipients.add(new PersonName(firstName, lastName, email));
				} else {
					AppLog.debug("invalid email = " + email);
					AppLog.debug("invalid email = " + email);
					// Builds a ", "-separated list of the rejected entries as the user typed them.
					if (!invalidContacts.equals("")) {
						invalidContacts = invalidContacts.concat(", ");
					}
					invalidContacts = invalidContacts.concat(nameAndEmail);
					hasInvalid = true;
				}
				AppLog.debug("email = " + email);
				AppLog.debug("firstName = " + firstName);
				AppLog.debug("lastName = " + lastName);
				AppLog.debug("nameAndEmail = " + nameAndEmail);
			} else {
				AppLog.debug("invalid contact = " + nameAndEmail);
				AppLog.debug("invalid contact = " + nameAndEmail);
				if (!invalidContacts.equals("")) {
					invalidContacts = invalidContacts.concat(", ");
				}
				invalidContacts = invalidContacts.concat(nameAndEmail);
				hasInvalid = true;
			}
		}
		// No usable recipient: the format hint appears only if the field had text, so an empty
		// field does nothing.
		if (recipients.isEmpty()) {
			if (!StringUtils.isEmpty(emailField.getText().toString())) {
				showToast(this, getString(R.string.share_trip_email_format_message), true);
			}
		} else {
			// Valid recipients are still sent; the user is only told which entries were dropped.
			if (hasInvalid) {
				showToast(this, "Could not send to: " + invalidContacts, true);
			}
			showProgressDialog(getString(R.string.activity_shareTrip_progressTitle),
					getString(R.string.activity_shareTrip_progressMessage), new ShareCancelListener(this));
			PageTracker.trackPage(getClass().getSimpleName(), (LocalApplication) getApplication(), "ShareTrip");
			ShareTripRequestBuilder request = new ShareTripRequestBuilder(this, true, ShareTripRequestBuilder.ShareMode.TRIP);
			request.setTargetId(tripId);
			request.setRecipients(recipients);
			// The listener gets its runner, and currentTask is set before execution, so taps
			// during the request are ignored.
			ShareRequestListener listener = new ShareRequestListener(this);
			RequestTask<Tag> runner = new RequestTask<Tag>(request.build(), listener);
			listener.setRunner(runner);
			currentTask = listener;
			try {
				runner.executeDefault();
			} catch (Exception e) {
				currentTask = null;
				dismissProgress();
				showToast(this, getString(R.string.activity_shareTrip_shareResult_failure), true);
			}
		}
	}
	
	class TripLineClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			showTripChooser();
		}
	}

	class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (trip == null) {
				showTripChooser();
				return;
			}
			share(trip.getId());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so anything posted from then on reaches a live handler.
		handler = new Handler();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.share_trip);

		((TextView) findViewById(R.id.header_top_line)).setText(R.string.share_trip_title);
		// Get the id of the trip from the intent
		String id = IntentUtils.getStringExtra(getIntent(), "id");
		// With a missing or unknown id, the trip lines keep their layout text and sharing waits
		// for the chooser.
		if (id != null) {
			Itinerary trip = TripRepository.findTrip(id);
			if (trip != null) {
				showTrip(trip);
			}
		}
		findViewById(R.id.trip_line).setOnClickListener(new TripLineClickListener());

		Button shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new ShareClickListener());
		shareButton.setText(R.string.activity_shareTrip_shareResult_shareButtonContactSelected);

		// VERSION.SDK is the API level as a string; below 5 only the basic adapter is used.
		int sdk = Integer.parseInt(android.os.Build.VERSION.SDK);
		emailField = (MultiAutoCompleteTextView) findViewById(R.id.edit_emails);
		if (sdk < 5) // Can only use basic adapter
			emailField.setAdapter(new CupcakeEmailAddressAdapter(getBaseContext()));
		else
			emailField.setAdapter(new EclairEmailAddressAdapter(getBaseContext()));
		// Comma tokens in the field match the comma split in share.
		emailField.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());


	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Static so it can be called with any Context; the toast is centered on screen.
	 */
	static void showToast(Context context, String msg, boolean longMsg) {
		Toast t = Toast.makeText(context, msg, longMsg ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
	
}
