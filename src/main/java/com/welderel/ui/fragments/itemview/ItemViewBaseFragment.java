/*
 * Base for the itinerary item detail screens: each subclass supplies a layout and binds its item
 * into it, and this class adds an optional "trip purpose" (business or leisure) row when the
 * device is online. The row is chosen by item type, filled from the item's position, and made
 * clickable only when the item's location does not resolve. Tapping it leads to requestOffChannel,
 * which POSTs a JSON request with this fragment as listener. onJsonResult or onError then posts a
 * refresh runnable to the fragment's handler.
 */
package com.welderel.ui.fragments.itemview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.AppConstants;
import com.welderel.R;
import com.welderel.rest.OffChannelRequest;
import com.welderel.rest.OffChannelResponse;
import com.welderel.ui.fragments.ItemViewFragment;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.DebugLog;
import com.welderel.utils.json.SimpleJsonDownloader;
import com.welderel.utils.json.SimpleJsonDownloader.SimpleJsonDownloaderListener;
import com.welderel.utils.json.SimpleJsonDownloaderPrefs;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.parser.GenericJsonParser;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public abstract class ItemViewBaseFragment extends RootFragment implements SimpleJsonDownloaderListener {
    /**
     * Set by the subclasses' newInstance factories through setItem; must be assigned before the
     * view is built, because getViewReferences reads it.
     */
    protected ItineraryItem2 item;

    protected abstract int getItemLayoutId();

    protected abstract void bindViews(View rootView);

    public void setItem(ItineraryItem2 item) {
        this.item = item;
    }

    /**
     * Success is judged only by the response header's status code matching exactly 200000, not by
     * the isSuc flag; the refresh is posted to the handler rather than run inside the download
     * callback.
     */
    public void handleOffChannelResponse(OffChannelResponse response, boolean isSuc) {
        final boolean successCode = response.header.statusCode == 200000;
        this.getHandler().post(new RefreshRunnable(this, successCode));
    }

    /**
     * Assumes this fragment is a child of an ItemViewFragment; any other parent type fails the
     * cast, and with no parent it returns null.
     */
    protected ItemViewFragment getItemViewFragment() {
        return ((ItemViewFragment) this.getParentFragment());
    }

    // RootFragment start

    @Override
    protected void init() {
        // Ignore
    }

    @Override
    protected int getMenuLayoutId() {
        // Zero means this fragment adds no menu layout of its own.
        return 0;
    }

    @Override
    protected int getViewLayoutId() {
        return getItemLayoutId();
    }

    @Override
    protected void getViewReferences(View rootView) {
        // Subclass views are bound first; the off-channel row is then bound only while connected,
        // and that path dereferences item without a null check.
        bindViews(rootView);
        if (AppConstants.getInstance().isConnected()) {
            bindOffChannelGroup(item, rootView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // RootFragment end

    void requestOffChannel(Context context, OffChannelRequest offChannelRequest, String urlString) {
        ArrayList<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("ACCEPT", "application/json"));
        headers.add(new BasicHeader("Content-Type", "application/json"));

        // The item id goes into the prefs alongside the URL, headers, parser and the "POST"
        // method; the parser serialises offChannelRequest and maps the reply to
        // OffChannelResponse.
        SimpleJsonDownloaderPrefs prefs = SimpleJsonDownloaderPrefs.generateSimplePrefs(
                 urlString, headers, new GenericJsonParser<>(offChannelRequest, OffChannelResponse.class), item.getId(), "POST");
        String messageBody = getResources().getString(R.string.dialog_progress_wait_title);
        // The progress dialog is shown before the download starts, and this fragment is passed as
        // the listener, so the reply comes back through onJsonResult or onError.
        getRootActivity().showProgress(null, messageBody, false);
        SimpleJsonDownloader.doDownload(prefs, getActivity(), this, true);
    }

    void bindOffChannelGroup(ItineraryItem2 item, View rootView) {
        ViewGroup offChannelGroup = null;
        String type = "";
        // Type codes map to layout groups: 1 car, 2 flight, 3 hotel, 6 train; code 5 has no group;
        // any other code, such as 4, falls back to the flight group.
        switch (item.getItemType()) {
            case 1:
                offChannelGroup = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_car);
                type = "car";
                break;
            case 2:
                offChannelGroup = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_flight);
                type = "flight";
                break;
            case 3:
                offChannelGroup = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_hotel);
                type = "hotel";
                break;
            case 5:
                offChannelGroup = null;
                type = "meeting";
                break;
            case 6:
                offChannelGroup = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_train);
                type = "train";
                break;
            default:
                offChannelGroup = (ViewGroup) rootView.findViewById(R.id.item_list_off_channel_flight);
                type = "flight";
                break;
        }

        // A null group comes from type 5 or from a layout without that view id, and it leaves the
        // row unbound and hidden.
        if (offChannelGroup != null) {
            bindOffChannelDetails(item, offChannelGroup, type);
        }
    }

    private void bindOffChannelDetails(ItineraryItem2 item, View offChannelLayout, String type) {
        String business = getResources().getString(R.string.off_channel_business_type_value);
        String leisure = getResources().getString(R.string.off_channel_leisure_type_value);

        TextView txtTitle = (TextView) offChannelLayout.findViewById(R.id.txt_trip_type_name);
        txtTitle.setTextAppearance(getActivity(), R.style.TextAppearance_24);
        txtTitle.setTextColor(getResources().getColor(R.color.color_t2));
        txtTitle.setText(getResources().getString(R.string.off_channel_item_title));

        TextView txtValue = (TextView) offChannelLayout.findViewById(R.id.txt_trip_type_value);
        // Position 0 shows the business label; any other position, for example 1 or 2, shows the
        // leisure label.
        if (item.getPosition() == 0) {
            txtValue.setText(business);
        } else {
            txtValue.setText(leisure);
        }

        // icon
        ImageView icon = (ImageView) offChannelLayout.findViewById(R.id.icon);
        // A resolved location makes the row read-only: the icon is hidden, and the value's parent
        // gets a 30 px left margin so the text fills the icon's space.
        if (item.resolveLocation(getItemViewFragment().getDataManager().shouldResolveLocation()) != null) {
            offChannelLayout.setClickable(false);
            icon.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((View) txtValue.getParent()).getLayoutParams();
            lp.setMargins(30, 0, 0, 0);
            ((View) txtValue.getParent()).requestLayout();
        } else {
            // Otherwise the icon opens the description and the whole row opens the purpose picker,
            // which receives both labels and the type string.
            icon.setOnClickListener(new OffChannelDescriptionListener(this));
            offChannelLayout.setOnClickListener(new PurposeClickListener(this, item, business, leisure, type));
        }
        // The row is made visible in both branches; it stays hidden only when
        // bindOffChannelDetails is never reached.
        offChannelLayout.setVisibility(View.VISIBLE);
    }

    // SimpleJsonDownloaderListener start

    @Override
    public void onError(int errorCode) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(getLogTag(), "Error in weather request: " + errorCode);
        }
        // Errors get no status check; the action bar refresh is posted to the handler, as in the
        // success path.
        getHandler().post(new ActionBarRefreshRunnable(this));
    }


    @Override
    public void onJsonResult(BaseJsonResponse result, boolean isSuc) {
        // The cast relies on the downloader having been set up with an OffChannelResponse parser
        // in requestOffChannel.
        handleOffChannelResponse((OffChannelResponse) result, isSuc);
    }

    // SimpleJsonDownloaderListener end
}
