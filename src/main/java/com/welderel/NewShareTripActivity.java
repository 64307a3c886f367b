/*
 * Collects recipients and an optional comment, then sends a share request for either a whole trip
 * or a single itinerary item. On creation, the fragment arguments name a trip or an item, which is
 * looked up and shown as a one-line summary, and initViews wires up the recipient chips field, the
 * comment box and the send button. sendShareRequest parses the recipient text, or uses the user's
 * own address, validates each address, picks a share mode and runs a RequestTask behind a progress
 * dialog. pendingShare blocks overlapping sends. On tablets the screen shows as a dialog with no
 * title, while on phones it titles the action bar and adds a send menu item.
 */
package com.welderel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ex.chips.RecipientEditTextView;
import com.galletix.request.PersonName;
import com.galletix.request.ShareTripRequestBuilder;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;
import com.welderel.notifications.ItineraryItemKey;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.fragments.sharetrip.RecipientTextWatcher;
import com.welderel.utils.DebugLog;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.RequestTask;
import com.welderel.utils.StringUtils;
import com.welderel.utils.http2.RequestConfig;

import java.util.LinkedHashSet;
import java.util.StringTokenizer;

@SuppressWarnings ({ "unchecked", "rawtypes" })
public class NewShareTripActivity extends BaseDialogFragment
{
    protected String TAG = NewShareTripActivity.class.getSimpleName();

    RecipientEditTextView recipientsView;
    private TextView       commentView;
    TextView               sendYourselfView;

    ImageButton            sendButton;
    // Set by showItemSummary and showTripSummary. When both are set, trip wins for both the
    // summary text and the share mode.
    protected ItineraryItem2 item;
    protected Itinerary      trip;
    // When true, sendShareRequest ignores the typed text and builds a single recipient from the
    // user's own name and primary identifier.
    protected boolean      sendToSelf;
    // Rebuilt from scratch on every send, and kept in insertion order so recipients go out in the
    // order they were typed.
    private final LinkedHashSet<PersonName> recipients = new LinkedHashSet<PersonName>();

    // Read from the arguments only on the item path; it selects FLIGHT_ALERT mode when no trip is
    // set.
    private boolean flightAlert                  = false;

    ShareTripRequestBuilder.ShareMode shareMode;
    // Non-null from just before the request runs; sendShareRequest returns at once while it is
    // set.
    ShareTripCallback                 pendingShare;

    // A null location hides the whole summary row instead of showing an empty sentence.
    private void showLocationSummary(View view, Location location)
    {
        if (location != null)
        {
            showSummary(view, location.getCity(), location.getStateOrProvince(),
                    location.getCountryName());
        }
        else
        {
            View summaryView = view.findViewById(R.id.layout_summary);
            summaryView.setVisibility(View.GONE);
        }
    }

    private void showItemSummary(View view, ItineraryItem2 itineraryItem)
    {
        // Stored before the summary is built because showSummary picks its string by checking trip
        // and item.
        this.item = itineraryItem;
        Location location = itineraryItem.resolveLocation(false);
        showLocationSummary(view, location);
    }

    private void showTripSummary(View view, Itinerary trip)
    {
        this.trip = trip;
        ItineraryInfo base = trip.getInfo();
        Location location = base.resolveLocation(false);
        // Prefers the resolved location; otherwise it falls back to the city, region and country
        // name held on the trip info.
        if (location != null)
        {
            showLocationSummary(view, location);
        }
        else
        {
            showSummary(view, base.getCity(), base.getRegion(), base.getCountryName());
        }
    }

    private void showSummary(View view, String city, String region, String countryCode)
    {
        AppSettings settings = AppSettings.getInstance(getBaseActivity());
        String from = ItineraryCardBuilder.joinNonEmpty(settings.getFirstName(),
                settings.getLastName());
        // Without a first or last name in settings there is no sender to show, so the row is
        // hidden.
        if (from == null)
        {
            view.findViewById(R.id.layout_summary).setVisibility(View.GONE);
            return;
        }
        TextView summaryView = (TextView) view.findViewById(R.id.txt_summary);
        String destination = ItineraryCardBuilder.joinWithCommas(city, region, countryCode);
        int resId;
        // Trip text takes priority. A blank destination switches to the variant that has only the
        // sender placeholder.
        if (this.trip != null)
        {
            if (ServerUrlValidator.isNotBlank(destination))
            {
                resId = R.string.share_trip_summary_to_trip;
                summaryView.setText(getString(resId, from, destination));
            }
            else
            {
                resId = R.string.share_trip_summary_to_trip_no_destination;
                summaryView.setText(getString(resId, from));
            }
        }
        else if (this.item != null)
        {
            // Each listed item type code picks its own summary string. Any other type returns
            // early and leaves the summary text as the layout set it.
            switch (this.item.getItemType())
            {
            case 6:
                resId = R.string.share_trip_summary_to_train;
                break;
            case 2:
                resId = R.string.share_trip_summary_to_flight;
                break;
            case 3:
                resId = R.string.share_trip_summary_to_hotel;
                break;
            case 1:
                resId = R.string.share_trip_summary_to_car_rental;
                break;
            case 5:
                resId = R.string.share_trip_summary_to_meeting;
                break;
            case 10:
                resId = R.string.share_trip_summary_to_booking;
                break;
            default:
                return;
            }
            summaryView.setText(getString(resId, from, destination));
        }
    }

    // The runnable is dropped silently when getHandler gives null.
    final void postToUi(Runnable r)
    {
        Handler mHandler = getHandler();
        if (mHandler != null)
            mHandler.post(r);
    }

    private boolean hasRecipients()
    {
        return !this.recipients.isEmpty();
    }

    private void updateDropDownHeight()
    {
        // A tablet in landscape caps the suggestion list at 100dp. Every other case lets the list
        // size itself to its content.
        if (((MainActivity) getActivity()).isTablet()
                && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            this.recipientsView.setDropDownHeight(DisplayUtils.dipToPx(100.0F));
        }
        else
        {
            this.recipientsView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    static void showToast(Context context, String message, boolean longDuration)
    {
        Toast toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG
                : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // Validates recipients, shows a toast for each kind of failure, and otherwise starts the share
    // request.
    final void sendShareRequest()
    {
        if (this.pendingShare != null) // a share request is already pending
            return;

        String invalidAddress = "";
        boolean invalidEmail = false;

        DebugLog.logDebug("wm", this.recipientsView.getText().toString());
        DebugLog.logDebug("shareTrip", this.recipientsView.getText().toString());

        // Cleared so a second attempt after a failed validation does not keep addresses from the
        // first.
        this.recipients.clear();
        if (!this.sendToSelf)
        {

            // Entries are split as RFC 822 addresses and blank entries are skipped. For example,
            // ",,," yields no recipients, which leads to the format message below.
            Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(this.recipientsView.getText()
                    .toString());
            for (Rfc822Token token : tokens)
            {
                String nameAndEmail = token.toString();
                if (StringUtils.isBlank(nameAndEmail))
                    continue;

                StringTokenizer nameAndEmailTokenized = new StringTokenizer(nameAndEmail, "<>");
                if (!nameAndEmailTokenized.hasMoreTokens())
                    continue;
                String firstName = nameAndEmailTokenized.nextToken();
                String lastName;
                String email;

                if (nameAndEmailTokenized.hasMoreTokens())
                {
                    // a name followed by an email, or first name, last name
                    // and email
                    lastName = nameAndEmailTokenized.nextToken();
                    if (nameAndEmailTokenized.hasMoreTokens())
                    {
                        email = nameAndEmailTokenized.nextToken();
                    }
                    else
                    {
                        // With two pieces, the second is the address and the whole display name
                        // stays in firstName.
                        email = lastName;
                        lastName = "";
                    }
                }
                else
                {
                    // only an email address
                    lastName = "";
                    email = firstName;
                    firstName = "";
                }

                // The loop stops at the first bad address. Recipients added before it stay in the
                // set, but the invalid branch below prevents any send.
                if (StringUtils.isValidEmail(email))
                {
                    PersonName recipient = new PersonName(firstName, lastName, email);
                    this.recipients.add(recipient);
                    DebugLog.logDebug("shareTrip", "email = " + email);
                    DebugLog.logDebug("shareTrip", "firstName = " + firstName);
                    DebugLog.logDebug("shareTrip", "lastName = " + lastName);
                    DebugLog.logDebug("shareTrip", "nameAndEmail = " + nameAndEmail);

                }
                else
                {
                    invalidEmail = true;
                    invalidAddress = email;
                    DebugLog.logDebug("shareTrip", "invalid email = " + email);
                    DebugLog.logDebug("shareTripInvalidEmail", "invalid email = " + email);
                    break;
                }
            }
        }
        else
        {
            AppSettings settings = AppSettings.getInstance(getBaseActivity());
            // The self-send recipient uses the primary user identifier as its address, so it must
            // also pass the email check.
            PersonName recipient = new PersonName(settings.getFirstName(), settings.getLastName(),
                    settings.getPrimaryUserIdentifier());
            if (StringUtils.isValidEmail(recipient.getId()))
            {
                this.recipients.add(recipient);
            }
            else
            {
                invalidEmail = true;
                invalidAddress = recipient.getId();
            }
        }
        // Failures are checked in a fixed order: a bad address first, then an empty recipient
        // list, then a missing trip or item.
        if (invalidEmail)
        {
            showToast(AppContext.getContext(),
                    getString(R.string.share_trip_could_not_send, invalidAddress),
                    true);
        }
        else if (!hasRecipients())
        {
            // no valid recipient was entered
            String text = this.recipientsView.getText().toString();
            // Empty or blank input just does nothing, so tapping send on an empty field shows no
            // message.
            if (!StringUtils.isBlank(text))
            {
                // show email format msg
                showToast(AppContext.getContext(),
                        getString(R.string.share_trip_email_format_message), false);
            }
        }

        else if (this.trip == null && this.item == null)
        {
            showToast(AppContext.getContext(),
                    getString(R.string.share_trip_could_not_share), true);
        }
        else
        {
            String title = getString(R.string.activity_shareTrip_progressTitle);
            String message = getString(R.string.activity_shareTrip_progressMessage);
            // Any earlier progress dialog is hidden first so that only one is ever shown; its
            // cancel listener is the ShareTripCancelListener.
            hideProgressDialog();
            // show progress dialog with cancel button
            showProgressDialog(title, message, new ShareTripCancelListener(this),
                    true, false); // Cancel support.

            getDelegate().trackScreen(getLocalApp(), "ShareTrip");

            // Trip beats flight alert, which beats a plain item. For example, an item restored
            // with flightAlert true and no trip is sent as FLIGHT_ALERT.
            if (this.trip != null)
                this.shareMode = ShareTripRequestBuilder.ShareMode.TRIP;
            else if (this.flightAlert)
                this.shareMode = ShareTripRequestBuilder.ShareMode.FLIGHT_ALERT;
            else
                this.shareMode = ShareTripRequestBuilder.ShareMode.ITEM;

            ShareTripRequestBuilder shareBuilder = new ShareTripRequestBuilder(AppContext
                    .getContext(), true, this.shareMode);
            switch (this.shareMode)
            {
            case TRIP:
                shareBuilder.setTargetId(this.trip.getId());
                break;
            case ITEM:
            case FLIGHT_ALERT:
                // Item shares carry the item's name, id and type as a key, and use the item name
                // as the target id.
                shareBuilder.setItemKey(new ItineraryItemKey(this.item.getName(), this.item.getId(),
                        this.item.getItemType()));
                shareBuilder.setTargetId(this.item.getName());
                break;
            }

            shareBuilder.setRecipients(this.recipients);
            CharSequence comment = this.commentView.getText();
            // The comment is attached only when it is not blank, so whitespace-only text is never
            // sent.
            if (comment != null)
            {
                String commentStr = comment.toString();
                if (!ServerUrlValidator.isBlank(commentStr))
                    shareBuilder.setComment(commentStr);
            }

            // the pending share is registered before the request runs
            ShareTripCallback callback = new ShareTripCallback(this);
            RequestConfig request = shareBuilder.build();
            RequestTask<?> task = new RequestTask(request, callback);
            // The callback keeps a reference to its task, which lets the progress dialog's cancel
            // path reach the running request.
            callback.setPendingTask(task);
            this.pendingShare = callback;
            try
            {
                task.executeDefault();
            }
            catch (Exception e)
            {
                // Clearing the pending share lets the user tap send again; otherwise the guard at
                // the top would block every later attempt.
                this.pendingShare = null;
                hideProgressDialog();
                showToast(AppContext.getContext(),
                        getString(R.string.share_trip_could_not_share), true);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void initActionBar()
    {
        // Tablets call lockDrawer(false) and show the drawer indicator; phones just set the screen
        // title.
        ActionBar ab = getBaseActivity().getSupportActionBar();

        if (isTablet())
        {
            ((MainActivity)getBaseActivity()).lockDrawer(false);
            ((MainActivity)getBaseActivity()).setDrawerIndicator(true);
        }
        else
            ab.setTitle(R.string.share_trip_title);

    }

    @Override
    public void initListeners(View view)
    {
    }

    @Override
    public void initViews(View view)
    {
        this.commentView = (TextView) view.findViewById(R.id.edittxt_comment);
        this.recipientsView = (RecipientEditTextView) view.findViewById(R.id.retv_contact);
        // The tokenizer appends ", " after each chip, which the RFC 822 split in
        // sendShareRequest reads back.
        this.recipientsView.setTokenizer(new Rfc822Tokenizer());
        this.recipientsView.setAdapter(new ContactChipsAdapter(this,
                getBaseActivity()));
        this.sendButton = (ImageButton) view.findViewById(R.id.send_button);
        this.sendButton.setOnClickListener(new ShareTripNetworkClickListener(this));
        // The send button starts disabled; the text watcher added below is attached to the
        // recipient field.
        this.sendButton.setEnabled(false);

        this.recipientsView.addTextChangedListener(new RecipientTextWatcher(this));

        sendYourselfView = (TextView) view.findViewById(R.id.txt_send_yourself);
        sendYourselfView.setText(Html.fromHtml(getString(R.string.share_trip_send_yourself_email)));
        sendYourselfView.setOnClickListener(new ShareTripAlternateClickListener(this));
        updateDropDownHeight();
    }

    // onCreateView passes the fragment arguments here, not saved instance state, so the bundle
    // holds the trip or item to share.
    @Override
    public void initViews(View view, Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // A trip id takes precedence. If the trip is not found, the summary layout is left as
            // inflated.
            String tripId = savedInstanceState.getString("ITINERARY_ID_KEY");
            if (tripId != null)
            {
                Itinerary trip = TripRepository.findTrip(tripId);
                if (trip != null)
                    showTripSummary(view, trip);
            }
            else
            {
                // The item key is filled in from the bundle in place. The flight-alert flag is
                // read only when the item is found.
                ItineraryItemKey key = new ItineraryItemKey();
                IntentUtils.getInternalizableBundle(savedInstanceState,
                        "ITEMBASE_ID_KEY", key);
                if (key != null)
                {
                    ItineraryItem2 item = ItineraryLookup.findItemByKey(key);
                    if (item != null)
                    {
                        this.flightAlert = savedInstanceState.getBoolean(
                                "IS_FLIGHT_ALERT_KEY", false);
                        showItemSummary(view, item);
                    }
                }
            }
        }
        // Widget wiring runs after the summary is built, and on every path, including a null
        // bundle.
        initViews(view);
    }

    @Override
    public boolean isRefreshable()
    {
        return false;
    }

    @Override
    public void onAttach(Activity activity)
    {
        // lets the dialog resize with the soft keyboard
        activity.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Recomputes the suggestion list height because a rotation can move a tablet into or out
        // of landscape.
        updateDropDownHeight();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only phones get the send menu item; on tablets the dialog's own send button is used.
        if (!isTablet())
            inflater.inflate(R.menu.share_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.share_trip_new, container, false);
        if (isTablet())
        {
            // requestFeature has to run before the dialog gets its content, which DialogFragment
            // sets after onCreateView, so it is done here.
            getDialog().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Action bar first, then views from the arguments, then listeners (which is empty here).
        initActionBar();
        initViews(view, getArguments());
        initListeners(view);
        return view;
    }

    @Override
    public void onDestroy()
    {
        ((MainActivity) getBaseActivity()).createRefreshAnimator();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (getBaseActivity() != null)
        {
            // On dismiss, the back-stack entry below this one, the second from the top, is made
            // the activity's current fragment, and the keyboard is closed.
            FragmentManager fm = getBaseActivity().getSupportFragmentManager();
            int backStackCount = fm.getBackStackEntryCount();
            String preFrag = fm.getBackStackEntryAt(backStackCount - 2).getName();
            BaseFragment fragment = (BaseFragment) getBaseActivity().getSupportFragmentManager()
                    .findFragmentByTag(preFrag);
            getBaseActivity().setCurrentFragment(fragment);
            InputMethodManager inputManager = (InputMethodManager) getBaseActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), 0);
            super.onDismiss(dialog);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The menu item reuses the send button's click listener, so both paths run the same
        // checks; the result then comes from super.
        if (item.getItemId() == R.id.share_send)
            this.sendButton.performClick();
        else if (item.getItemId() == android.R.id.home)
        {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
