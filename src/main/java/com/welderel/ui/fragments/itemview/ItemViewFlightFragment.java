/*
 * Shows a flight item card and, for flights that qualify, a departure countdown. bindViews fills
 * the card, reports edit permission and then calls updateCountdown. updateCountdown sets the text
 * and schedules countdownUpdater for the next minute boundary, so the countdown keeps refreshing
 * while the runnable re-posts.
 */
package com.welderel.ui.fragments.itemview;

import android.text.Html;
import android.view.View;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.DurationFormatter;
import com.welderel.R;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

public class ItemViewFlightFragment extends ItemViewBaseFragment {

    /**
     * Formatter reused across refreshes and passed into the countdown text builder.
     */
    private DurationFormatter countdownHelper = new DurationFormatter();
    protected final Runnable countdownUpdater = new FlightViewRefreshRunnable(this);

    /**
     * May be null if the layout lacks the panel; every visibility change checks for that.
     */
    private View countdownPanel;

    public static ItemViewFlightFragment newInstance(ItineraryItem2 item) {
        ItemViewFlightFragment result = new ItemViewFlightFragment();
        result.setItem(item);
        return result;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_view_flight3;
    }

    @Override
    protected void bindViews(View rootView) {
        // Unlike most sibling fragments, there is no null check here; item must be set, since
        // isCancelled is called on it directly.
        FlightCardItem cardItem = new FlightCardItem(rootView, item, getActivity(), 1);
        cardItem.setContactAgentSuppressed(item.isCancelled());
        cardItem.bindCard();
        boolean isEdit = getItemViewFragment().canEditItem(item);
        getItemViewFragment().onItemUpdated(rootView, isEdit, "Flight");
        countdownPanel = rootView.findViewById(R.id.flight_countdown_panel);
        updateCountdown(rootView);
    }

    protected void updateCountdown(View rootView) {
        // The countdown applies only to flights that are not preferred-carrier and only when the
        // data manager enables it; otherwise the panel is hidden and nothing is scheduled.
        if (!ItemViewUiUtils.isPreferredCarrierFlight(item) && getItemViewFragment().getDataManager().isFlightCountdownEnabled()) {
            // Casting the data manager to AppSettings requires the parent's manager to be that
            // type.
            String countdownText = ItemViewUiUtils.getDepartureCountdownText(getActivity(), item, (com.welderel.AppSettings) getItemViewFragment().getDataManager(), countdownHelper);
            if (countdownPanel != null) {
                // Empty text hides the panel; any text shows it.
                if (StringUtils.isEmpty(countdownText)) {
                    countdownPanel.setVisibility(View.GONE);
                } else {
                    countdownPanel.setVisibility(View.VISIBLE);
                }
            }
            ItemViewUiUtils.setTextOrHideDefault(R.id.flight_countdown, Html.fromHtml(countdownText), rootView);

            // Removing the pending callback before posting keeps at most one countdown update
            // queued, even when updateCountdown runs again on rebind.
            getHandler().removeCallbacks(countdownUpdater);
            // The delay runs only to the next whole minute, so a countdown shown at 10:15:40
            // refreshes at 10:16:00.
            boolean isPosted = getHandler().postDelayed(countdownUpdater, ItemViewUiUtils.getMillisUntilNextMinute());
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(getLogTag(), "Timer view updated, timer for next update is set: " + isPosted);
            }
        } else if (countdownPanel != null) {
            countdownPanel.setVisibility(View.GONE);
        }
    }
}
