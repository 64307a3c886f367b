/*
 * Lets the user share a whole trip or a single itinerary item by email. It loads the target from
 * its arguments, shows a summary line and takes recipients in a chip field with contact
 * suggestions. The tablet send button, the send-to-yourself text and the share menu action all end
 * in sendShare. sendShare validates recipients, opens a cancellable progress dialog and runs a
 * RequestTask whose ShareCallback posts results back through postOnUi. The pendingShare field ties
 * these steps together: it blocks a second send, lets the dialog's cancel reach the request, and
 * is cleared when the request finishes.
 */
package com.welderel.ui.fragments.sharetrip;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ex.chips.RecipientEditTextView;
import com.galletix.request.PersonName;
import com.galletix.request.ShareTripRequestBuilder;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.Location;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.ItineraryLookup;
import com.welderel.LocalApplication;
import com.welderel.PastTripsManager;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.TripRepository;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.fragments.RootDialogFragment;
import com.welderel.utils.DebugLog;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.PageTracker;
import com.welderel.utils.RequestTask;
import com.welderel.utils.StringUtils;
import com.welderel.utils.http2.RequestConfig;

import java.util.LinkedHashSet;
import java.util.StringTokenizer;

public class ShareTripFragment extends RootDialogFragment {
    /**
     * Tapping it sends to the user's own address; after a successful self-send on a full screen it
     * is detached from its listener and dimmed.
     */
    TextView selfSendText;
    private TextView commentField;
    /**
     * Chip field whose text is split into RFC 822 address tokens; sendShare parses that text again
     * at send time.
     */
    RecipientEditTextView recipientField;
    protected ItineraryItem2 item;
    protected Itinerary trip;
    /**
     * Set by whichever control starts the send, before sendShare runs; it picks the recipient
     * source there and decides what DismissRunnable does after success.
     */
    protected boolean sendToSelf;
    /**
     * Rebuilt on every sendShare call and handed to the request builder, in the order the
     * addresses were typed.
     */
    private final LinkedHashSet<PersonName> recipients = new LinkedHashSet<PersonName>();
    /**
     * Read from the arguments only when an item, not a trip, is loaded; it turns an item share
     * into FLIGHT_ALERT mode.
     */
    private boolean flightAlert = false;
    /**
     * Only looked up on tablets, so it stays null on other devices.
     */
    ImageButton sendButton;
    /**
     * Non-null while a share request is in flight. sendShare returns early while it is set, and it
     * is cleared by ShareCallback.onFinish or by a failed launch.
     */
    ShareCallback pendingShare;
    /**
     * Chosen in sendShare and read later by ShareCallback to pick the success message.
     */
    ShareTripRequestBuilder.ShareMode shareMode;

    /**
     * A null location hides the whole summary row instead of showing a sentence with an empty
     * destination.
     */
    private void showSummary(final View v, final Location location) {
        if (location != null) {
            showSummaryText(v, location.getCity(), location.getStateOrProvince(), location.getCountryName());
        } else {
            v.findViewById(R.id.layout_summary).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the sentence naming the user and the destination. When joining the stored first and
     * last names yields null, the row is hidden instead.
     */
    private void showSummaryText(View v, String city, String state, String country) {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String userFullName = ItineraryCardBuilder.joinNonEmpty(appSettings.getFirstName(), appSettings.getLastName());
        if (userFullName != null) {
            final TextView txtSummary = (TextView) v.findViewById(R.id.txt_summary);
            final String destination = ItineraryCardBuilder.joinWithCommas(city, state, country);
            // A trip without any destination part uses the variant that names only the user.
            if (trip != null) {
                if (ServerUrlValidator.isNotBlank(destination)) {
                    txtSummary.setText(getString(R.string.share_trip_summary_to_trip, userFullName, destination));
                } else {
                    txtSummary.setText(getString(R.string.share_trip_summary_to_trip_no_destination, userFullName));
                }
            } else if (item != null) {
                // Item types with no case here leave the summary text unchanged; listed types
                // always receive the destination, even when it is blank.
                switch (item.getItemType()) {
                    case 1:
                        txtSummary.setText(getString(R.string.share_trip_summary_to_car_rental, userFullName, destination));
                        break;
                    case 2:
                        txtSummary.setText(getString(R.string.share_trip_summary_to_flight, userFullName, destination));
                        break;
                    case 3:
                        txtSummary.setText(getString(R.string.share_trip_summary_to_hotel, userFullName, destination));
                        break;
                    case 5:
                        txtSummary.setText(getString(R.string.share_trip_summary_to_meeting, userFullName, destination));
                        break;
                    case 6:
                        txtSummary.setText(getString(R.string.share_trip_summary_to_train, userFullName, destination));
                        break;
                    case 10:
                        txtSummary.setText(getString(R.string.share_trip_summary_to_booking, userFullName, destination));
                        break;
                }
            }
        } else {
            v.findViewById(R.id.layout_summary).setVisibility(View.GONE);
        }
    }

    /**
     * Queues the runnable on the fragment's handler, so ShareCallback's view and toast work runs
     * there and not inside the listener method.
     */
    void postOnUi(Runnable r) {
        getHandler().post(r);
    }

    /**
     * Errors stay on screen longer (LENGTH_LONG) than confirmations; every toast is centered.
     */
    static void showToast(final Context context, final String message, final boolean isError) {
        Toast toast = Toast.makeText(context, message,
                isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_share_trip;
    }

    @Override
    protected void getViewReferences(View v) {
        commentField = (TextView) v.findViewById(R.id.edittxt_comment);
        recipientField = (RecipientEditTextView) v.findViewById(R.id.retv_contact);
        // Only tablets have a send button. It starts disabled, and EnableSendRunnable turns it
        // back on after a request finishes.
        if (isTabletDevice()) {
            sendButton = (ImageButton) v.findViewById(R.id.send_button);
            sendButton.setEnabled(false);
        }
        selfSendText = (TextView) v.findViewById(R.id.txt_send_yourself);
    }

    @Override
    protected int getMenuLayoutId() {
        return R.menu.menu_share_trip;
    }

    /**
     * Resolves the share target from the arguments: an itinerary id means a whole trip, otherwise
     * an item key is read. Each lookup tries the current trips first and falls back to the
     * past-trips store. If nothing is found, trip and item stay null and every send path refuses
     * to start.
     */
    private void loadItinerary(View v) {
        Bundle args = getArguments();
        if (args != null) {
            String itineraryID = args.getString("ITINERARY_ID_KEY");
            if (itineraryID != null) {
                Itinerary trip = TripRepository.findTrip(itineraryID);
                if (trip == null) {
                    PastTripsManager pastTripsMgr = PastTripsManager.getInstance(getActivity());
                    if (pastTripsMgr.hasTrips(itineraryID)) {
                        trip = pastTripsMgr.getTrip(itineraryID);
                    }
                }
                if (trip != null) {
                    this.trip = trip;
                    // A location resolved from the trip's info is preferred; otherwise the city,
                    // region and country stored on the info are used directly.
                    Location location = trip.getInfo().resolveLocation(false);
                    if (location != null) {
                        showSummary(v, location);
                    } else {
                        ItineraryInfo info = trip.getInfo();
                        showSummaryText(v, info.getCity(), info.getRegion(), info.getCountryName());
                    }
                }
            } else {
                ItineraryItemKey itemKey = new ItineraryItemKey();
                IntentUtils.getInternalizableBundle(args, "ITEMBASE_ID_KEY", itemKey);
                if (itemKey != null) {
                    ItineraryItem2 item = ItineraryLookup.findItemByKey(itemKey);
                    if (item == null) {
                        PastTripsManager pastTripsMgr = PastTripsManager.getInstance(getActivity());
                        if (pastTripsMgr.hasTrips(itemKey.getItineraryId())) {
                            Itinerary trip = pastTripsMgr.getTrip(itemKey.getItineraryId());
                            // The scan does not stop at the first match, so when several items
                            // share the id, the last one is kept.
                            for (ItineraryItem2 itineraryItem : trip.getItems()) {
                                if (itemKey.getItemId().equals(itineraryItem.getId())) {
                                    item = itineraryItem;
                                }
                            }
                        }
                    }
                    if (item != null) {
                        this.item = item;
                        // The flag only affects item shares, so it is read here and not on the
                        // trip path.
                        flightAlert = args.getBoolean("IS_FLIGHT_ALERT_KEY", false);
                        showSummary(v, item.resolveLocation(false));
                    }
                }
            }
        }
    }

    @Override
    protected void initViews(View v) {
        loadItinerary(v);
        // RFC 822 tokenizing splits the typed text into separate address tokens, the same way
        // sendShare splits it.
        recipientField.setTokenizer(new Rfc822Tokenizer());
        recipientField.setAdapter(new ShareTripRecipientAdapter(this, getActivity()));
        // The label string holds HTML, which is parsed so its markup renders.
        selfSendText.setText(Html.fromHtml(getString(R.string.share_trip_send_yourself_email)));
        updateDropDownHeight();
    }

    @Override
    protected void init() {
        // The send button exists only on tablets, so its listener is attached only there.
        if (isTabletDevice()) {
            sendButton.setOnClickListener(new SendClickListener(this));
        }
        recipientField.addTextChangedListener(new RecipientTextWatcher(this));
        selfSendText.setOnClickListener(new SelfSendClickListener(this));
    }

    /**
     * Caps the suggestion list at 100dp when the activity reports being online and the screen is
     * in landscape; otherwise -2, the platform's WRAP_CONTENT value, lets the list size itself to
     * its content.
     */
    private void updateDropDownHeight() {
        boolean addMargins = ((RootActivity) getActivity()).isOnline()
                && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (addMargins) {
            int dropdownHeight = DisplayUtils.dipToPx(100.0F);
            recipientField.setDropDownHeight(dropdownHeight);
        } else {
            recipientField.setDropDownHeight(-2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the drop-down cap for the new orientation before the base class handles the
        // change.
        updateDropDownHeight();
        super.onConfigurationChanged(newConfig);
    }

    private boolean hasRecipients() {
        return !recipients.isEmpty();
    }

    /**
     * Validates the recipients and launches a single share request; all three send controls call
     * it after their own network and target checks. It collects recipients (typed or self), stops
     * with a toast on the first invalid address, stops when none remain, picks the share mode,
     * shows a cancellable progress dialog, then builds and runs the request.
     */
    final void sendShare() {
        // A request is already in flight, so repeated taps do nothing until ShareCallback.onFinish
        // clears the field.
        if (pendingShare != null) return;

        DebugLog.logDebug(getLogTag(), recipientField.getText().toString());
        String firstName, lastName;
        String email = firstName = lastName = "";
        DebugLog.logDebug(getLogTag(), recipientField.getText().toString());
        boolean invalidEmail = false;
        // Cleared first so recipients from an earlier rejected attempt never reach this request.
        recipients.clear();

        if (!sendToSelf) {
            final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(recipientField.getText().toString());
            invalidEmail = false;
            for (Rfc822Token token : tokens) {
                String nameAndEmail = token.toString();
                if (!StringUtils.isBlank(nameAndEmail)) {
                    // Splits a token's text on angle brackets into pieces. Two pieces, as in "Ann
                    // <addr>", give firstName "Ann " with its trailing space, email "addr" and an
                    // empty lastName. A single piece becomes the email and firstName is emptied.
                    // Three pieces fill firstName, lastName and email in order.
                    final StringTokenizer nameAndEmailTokenizer = new StringTokenizer(nameAndEmail, "<>");
                    if (!nameAndEmailTokenizer.hasMoreTokens()) {
                        continue;
                    }
                    firstName = nameAndEmailTokenizer.nextToken();
                    if (nameAndEmailTokenizer.hasMoreTokens()) {
                        lastName = nameAndEmailTokenizer.nextToken();
                        if (nameAndEmailTokenizer.hasMoreTokens()) {
                            email = nameAndEmailTokenizer.nextToken();
                        } else {
                            email = lastName;
                            lastName = "";
                        }
                    } else {
                        email = firstName;
                        firstName = "";
                    }
                    // The first invalid address ends the loop: later tokens are not examined and
                    // nothing is sent.
                    if (StringUtils.isValidEmail(email)) {
                        PersonName tempRecipient = new PersonName(firstName, lastName, email);
                        recipients.add(tempRecipient);
                        DebugLog.logDebug(getLogTag(), "email = " + email);
                        DebugLog.logDebug(getLogTag(), "firstName = " + firstName);
                        DebugLog.logDebug(getLogTag(), "lastName = " + lastName);
                        DebugLog.logDebug(getLogTag(), "nameAndEmail = " + nameAndEmail);
                    } else {
                        invalidEmail = true;
                        DebugLog.logDebug(getLogTag(), "invalid email = " + email);
                        DebugLog.logDebug(getLogTag(), "invalid email = " + email);
                        break;
                    }
                }
            }
        } else {
            // A self-send is addressed to the signed-in user's stored name and primary identifier,
            // and that identifier must itself pass the email check.
            AppSettings appSettings = AppSettings.getInstance(getActivity());
            PersonName tempRecipient = new PersonName(appSettings.getFirstName(), appSettings.getLastName(), appSettings.getPrimaryUserIdentifier());
            if (StringUtils.isValidEmail(tempRecipient.getId())) {
                recipients.add(tempRecipient);
            } else {
                email = tempRecipient.getId();
                invalidEmail = true;
            }
        }

        // The toast names the rejected address, whether it was typed or is the user's own
        // identifier.
        if (invalidEmail) {
            ShareTripFragment.showToast(AppContext.getContext(), getString(R.string.share_trip_could_not_send, email),
                    true);
            return;
        }

        // With no valid recipients, blank input ends quietly, while non-blank input that produced
        // none shows a format hint.
        if (!hasRecipients()) {
            if (!StringUtils.isEmpty(recipientField.getText().toString())) {
                ShareTripFragment.showToast(AppContext.getContext(), getString(R.string.share_trip_email_format_message), false);
            }
            return;
        }

        if (trip == null && item == null) {
            ShareTripFragment.showToast(AppContext.getContext(), getString(R.string.share_trip_could_not_share), true);
            return;
        }

        // Send the request
        final String title = getString(R.string.activity_shareTrip_progressTitle);
        final String message = getString(R.string.activity_shareTrip_progressMessage);

        // Closes any earlier progress dialog so only one is shown; cancelling this one cancels the
        // request through CancelListener.
        dismissProgressDialog();
        showProgressDialog(title, message, new CancelListener(this), true, false);

        LocalApplication app = (LocalApplication) getActivity().getApplication();
        PageTracker.trackPage(getClass().getSimpleName(), app, "ShareTrip");

        // A loaded trip takes priority over an item, and an item becomes FLIGHT_ALERT only when
        // the arguments flagged it.
        if (trip != null) {
            shareMode = ShareTripRequestBuilder.ShareMode.TRIP;
        } else {
            if (flightAlert) {
                shareMode = ShareTripRequestBuilder.ShareMode.FLIGHT_ALERT;
            } else {
                shareMode = ShareTripRequestBuilder.ShareMode.ITEM;
            }
        }

        ShareTripRequestBuilder requestBuilder = new ShareTripRequestBuilder(AppContext.getContext(), true, shareMode);
        switch (shareMode) {
            case TRIP:
                requestBuilder.setTargetId(trip.getId());
                break;
            case FLIGHT_ALERT:
            case ITEM:
                // Item shares identify the target by the item's name, id and type, and the target
                // id is set to the item's name.
                ItineraryItemKey itemKey = new ItineraryItemKey(item.getName(), item.getId(), item.getItemType());
                requestBuilder.setItemKey(itemKey);
                requestBuilder.setTargetId(item.getName());
                break;
        }

        requestBuilder.setRecipients(recipients);
        final CharSequence comment = commentField.getText();
        // Null or blank comments are left off the request.
        if (comment != null) {
            String tempComment = comment.toString();
            if (!ServerUrlValidator.isBlank(tempComment)) {
                requestBuilder.setComment(tempComment);
            }
        }

        // The callback gets the task before it is stored as pendingShare, so a cancel from the
        // progress dialog can reach the request as soon as it starts.
        ShareCallback c = new ShareCallback(this);
        RequestConfig shareRequest = requestBuilder.build();
        RequestTask<?> request = new RequestTask<>(shareRequest, c);
        c.setRequest(request);

        // Set before executing so the guard holds for the whole run, and a callback that clears it
        // is not overwritten afterwards.
        pendingShare = c;
        try {
            request.executeDefault();
        } catch (Exception ex) {
            pendingShare = null;
            dismissProgressDialog();
            ShareTripFragment.showToast(AppContext.getContext(), getString(R.string.share_trip_could_not_share), true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        switch (menuId) {
            case android.R.id.home:
                // Pressing the home button has the same effect as pressing the back button.
                getActivity().onBackPressed();
                break;
            // The menu share action repeats the send button's checks but leaves the tablet send
            // button's state alone.
            case R.id.action_share:
                if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                    String message = AppContext.getContext().getString(R.string.error_no_network);
                    Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
                } else if (trip != null || this.item != null) {
                    this.sendToSelf = false;
                    sendShare();
                }
                break;
        }
        // The base handler runs for every menu item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }
}
