/*
 * Drives a flight itinerary card: it inflates and binds the card view, shows a departure countdown
 * during the last 24 hours before departure, and animates changes to status, departure time and
 * arrival time with three FlipViews. When updateCard gets newer data, the change checks compare
 * the current cardData with the new item, queue the affected flippers, and run them one at a time:
 * onFlipFinished takes the next flipper from pendingFlips and posts it. Countdown differences are
 * cached per card in FlightDepartureTimeDb, so a later showing can use the cached value. getView
 * must run first, because the other methods read cardView, the flippers and cardDbManager that it
 * sets up.
 */
package com.welderel.ui.cards.card;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.welderel.AppContext;
import com.welderel.FlipCallbackListener;
import com.welderel.FlipView;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.ui.cards.CardViewUtils;
import com.welderel.ui.cards.CardsScrollView;
import com.welderel.ui.cards.OnRefreshListener;
import com.welderel.ui.cards.cardsdb.FlightCardDb;
import com.welderel.ui.cards.cardsdb.FlightDepartureTimeDb;
import com.welderel.ui.itembase.ItemTimeUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;
import com.welderel.utils.variant.WmVariant;

import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

public class FlightItemCard extends FlightCardBase implements FlipCallbackListener, OnRefreshListener {
    static final String LOG_TAG = FlightItemCard.class.getSimpleName();
    /**
     * Divisor for countdown formatting and the one-minute thresholds used in checkCountDown.
     */
    private final long oneMinuteMillis = 60000;// miliseconds per minute
    /**
     * Added to the delay to the next minute boundary, so a refresh lands just after the minute has
     * turned.
     */
    private final long refreshOffsetMillis = 40;
    Handler handler;
    FlightCardItem cardData;
    View cardView;

    CardsScrollView scrollView;

    FlipView statusFlipper;
    FlipView departureFlipper;
    /**
     * Runs queued flips on the thread that created this card, one post per flip.
     */
    private Handler postHandler = new Handler();
    /**
     * The four needChange flags are set on each updateCard with newer data, from comparing the old
     * and new items.
     */
    private boolean needChangeDepartureClock;
    private boolean needChangeArrivalClock;
    private boolean needChangeStatus;
    private boolean needChangeCountDown;
    /**
     * True while the countdown layout is shown or about to be shown; it keeps checkCountDown and
     * updateCard from starting a second reveal.
     */
    private boolean countDownShowing;
    /**
     * FIFO of flippers waiting to animate; items are added in updateCard and removed one by one in
     * processNextFlip.
     */
    private Queue<FlipView> pendingFlips;
    FlipView arrivalFlipper;
    com.welderel.ui.itembase.FlightCardItem itemBaseHelper;
    /**
     * Per-card countdown cache, keyed by getCardDataId(); it is set in getView, so anything
     * reading it must run after that.
     */
    FlightDepartureTimeDb cardDbManager;

    boolean use24HourFormat;
    {
        handler = new Handler();
    }

    /**
     * Starts with no pending changes, no countdown shown and an empty flip queue.
     */
    public FlightItemCard(FlightCardItem cardData) {
        super(cardData);
        this.cardData = cardData;
        this.needChangeArrivalClock = false;
        this.needChangeDepartureClock = false;
        this.needChangeStatus = false;
        needChangeCountDown = false;
        countDownShowing = false;
        this.pendingFlips = new LinkedList<FlipView>();
    }

    /**
     * Minutes round up and hours carry from them; days are dropped because hours wrap at 24. Example:
     * 5,400,000 ms gives 01:30, and 90,500 ms gives 00:02.
     */
    String formatCountDown(long departureDiffMillis) {
        DebugLog.logDebug(LOG_TAG, "flight card calcNewCountDown= " + departureDiffMillis);
        long totalMinutes = (long) Math.ceil((double) departureDiffMillis / (double) oneMinuteMillis);
        int minutes = (int) (totalMinutes % 60);
        int hours = (int) ((totalMinutes / 60) % (24));
        return String.format(Locale.US, "%02d:%02d", hours, minutes);
    }

    /**
     * For an LX or DCSN departure code, the timer, baggage claim and departure flipper are hidden
     * and the time field shows a cancelled text (LX) or a diverted text (other codes). Otherwise
     * the helper colours and fills the time and AM/PM fields from the departure status and shows
     * the earlier time.
     */
    private void updateDepartureView(View view, FlightCardItem item) {
        String title = item.itinerary.getDepartureStatus().getTitle();
        View departureLayout = mainView.findViewById(R.id.departure_layout);

        TextView time = (TextView) departureLayout.findViewById(R.id.next_item_location_time_time);
        TextView ampm = (TextView) departureLayout.findViewById(R.id.next_item_location_time_ampm);
        TextView wasTime = (TextView) departureLayout.findViewById(R.id.next_item_location_was_time);
        if (ItemTimeUtils.isLxOrDcsnCode(title)) {
            cardView.findViewById(R.id.rel_card_timer_layout).setVisibility(View.GONE);
            cardView.findViewById(R.id.baggage_claim_layout).setVisibility(View.GONE);
            departureFlipper.setVisibility(View.GONE);
            time.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_t7));
            ampm.setVisibility(View.GONE);
            wasTime.setVisibility(View.GONE);
            if ("LX".equalsIgnoreCase(title)) {
                time.setText(AppContext.getString(R.string.text_flight_cancelled));
            } else {
                time.setText(AppContext.getString(R.string.text_flight_diverted));
            }
        } else {
            itemBaseHelper.setStatusColor(use24HourFormat, view, R.id.next_item_location_time_time, item.itinerary.getDepartureStatus());
            itemBaseHelper.setDepartureTimeText(view, item.itinerary);
            itemBaseHelper.setStatusColor(use24HourFormat, view, R.id.next_item_location_time_ampm, item.itinerary.getDepartureStatus());
            itemBaseHelper.setDepartureAmPmText(view, item.itinerary);
            itemBaseHelper.showDepartureWasTime(view, item.itinerary);
        }

    }

    /**
     * The flip runs later on postHandler's thread, so the caller returns before the animation
     * starts.
     */
    private void postFlip(FlipView flipView) {
        postHandler.post(new FlightItemCardRefreshTask(this, flipView));
    }

    /**
     * Gives each flipper a listener that holds both the new item (pCardData) and the old item
     * (oItemData), so the next flip can update its container. Any flipper already flipped is first
     * reset to its top view.
     */
    private void setupFlips(FlightCardItem pCardData, FlightCardItem oItemData) {
        RelativeLayout containerStatusCardView = (RelativeLayout) cardView.findViewById(R.id.card_status_layout);
        View viewTimeDeparture = cardView.findViewById(R.id.departure_layout).findViewById(R.id.next_item_location_time_time_layout);
        View viewTimeArrival = cardView.findViewById(R.id.arrival_layout).findViewById(R.id.next_item_location_time_time_layout);

        statusFlipper.setOnFlipUpdateNextListener(new FlightItemCardSwipeListener(this, oItemData, containerStatusCardView, pCardData));
        departureFlipper.setOnFlipUpdateNextListener(new FlightItemCardSwitchListener(FlightItemCard.this, oItemData, viewTimeDeparture, pCardData));
        arrivalFlipper.setOnFlipUpdateNextListener(new FlightItemCardTimeUpdater(this, oItemData, viewTimeArrival, pCardData));

        if (statusFlipper.isFlipped()) {
            statusFlipper.showTopView();
        }
        if (departureFlipper.isFlipped()) {
            departureFlipper.showTopView();
        }
        if (arrivalFlipper.isFlipped()) {
            arrivalFlipper.showTopView();
        }
    }

    /**
     * The animation runs from the live time to departure (plus 3 hours when
     * shortDepartureTimeIn3Hours is set) down to the target difference. For a departure that is
     * not new and has a cached record, the target is the smaller of the cached and live
     * differences, and a negative target is made positive. Both values are cast to int, which
     * holds the differences under 24 hours that the callers pass.
     */
    @SuppressLint("NewApi")
    private void startCountDown(boolean newDepartureTime, final FlightCardItem cardDataItem, boolean shortDepartureTimeIn3Hours) {
        final TextView countdown = (TextView) cardView.findViewById(R.id.card_timer_text);
        final Date departureDateUtc = ItemTimeUtils.getStartTimeInZone(cardDataItem.itinerary, use24HourFormat);
        SettingsManager settings = SettingsManager.getInstance(cardView.getContext());
        long diff = departureDateUtc.getTime() - settings.getSyncStatus().currentMillis();
        final String cardDataId = getCardDataId();
        FlightCardDb flightCardDb = cardDbManager.getFlightCard(cardDataId);
        final long currentTimeDiffInMillis;
        // A new departure time ignores the cache, because the cached difference was measured
        // against the old time.
        if (!newDepartureTime && flightCardDb != null) {
            currentTimeDiffInMillis = Math.min(flightCardDb.getDepartureDiffTime(), diff);
        } else {
            currentTimeDiffInMillis = diff;
        }
        final long diffTimeDiff;
        if (currentTimeDiffInMillis < 0) {
            diffTimeDiff = -currentTimeDiffInMillis;
        } else {
            diffTimeDiff = currentTimeDiffInMillis;
        }
        long startValue = getDepartureDiffTime(this.cardData.itinerary);
        startValue = shortDepartureTimeIn3Hours ? startValue + 10800000 : startValue;

        DebugLog.logDebug(LOG_TAG, "card) departureDateUtc.getTime()=" + departureDateUtc.getTime() + " utcNow=" + settings.getSyncStatus().currentMillis() + " =>diff = "
                + currentTimeDiffInMillis);

        DebugLog.logDebug(LOG_TAG, "countDownAnimation currentTimeDiffInMillis" + currentTimeDiffInMillis + " diff=" + diffTimeDiff);

        ValueAnimator countDownAnimation = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("countdown", (int) startValue, (int) diffTimeDiff));
        countDownAnimation.addUpdateListener(new FlightItemCardCountdownListener(this, countdown));
        countDownAnimation.addListener(new FlightItemCardCountdownEndListener(this, diffTimeDiff, cardDataItem, departureDateUtc, cardDataId,
                newDepartureTime));
        countDownAnimation.setStartDelay(50L);
        // Length is one 1200th of the difference, capped at 200 ms: 120,000 ms gives 100 ms,
        // 3,600,000 ms gives 200 ms. A difference under 1200 ms gives 0, which is replaced by 200.
        long minDuration = Math.min(diffTimeDiff / 1200, 200);
        countDownAnimation.setDuration(minDuration <= 0 ? 200 : minDuration);

        countDownAnimation.setInterpolator(new DecelerateInterpolator(2.5f));
        countDownAnimation.start();
    }

    /**
     * Compares the old and new start times to the millisecond, so a change of any size restarts
     * the countdown in updateCard.
     */
    private boolean hasDepartureChanged(FlightCardItem cardDataItem) {
        final Date departureDateUtcOld = ItemTimeUtils.getStartTimeInZone(this.cardData.itinerary, use24HourFormat);
        final Date departureDateUtcNew = ItemTimeUtils.getStartTimeInZone(cardDataItem.itinerary, use24HourFormat);

        return departureDateUtcOld.getTime() != departureDateUtcNew.getTime();

    }

    /**
     * A new value is kept only if it is more than one minute from its old value. The result is
     * true when the date stayed put but the earlier time moved, or when both moved and now differ.
     * Example: dateOld 10:00, dateNew 10:00:30, wasTimeOld 10:00, wasTimeNew 10:15 gives dateNew
     * null, wasTimeNew kept, so true.
     */
    private boolean hasTimeChanged(Date dateOld, Date dateNew, Date wasTimeOld, Date wasTimeNew) {
        long oneMinuteInMillis = 60000;
        dateNew = Math.abs(dateOld.getTime() - dateNew.getTime()) > oneMinuteInMillis ? dateNew : null;
        wasTimeNew = Math.abs(wasTimeOld.getTime() - wasTimeNew.getTime()) > oneMinuteInMillis ? wasTimeNew : null;
        return dateNew == null && wasTimeNew != null ? true : dateNew != null && wasTimeNew != null && dateNew.getTime() != wasTimeNew.getTime();
    }

    /**
     * Only LX and DCSN departure titles count as cancelled; a null flight or label gives false.
     */
    private boolean isCancelled(FlightType flight) {
        boolean canceled = false;
        if (flight != null) {
            if (flight instanceof FlightType) {
                ItineraryLabels label = flight.getDepartureStatus();
                if (label != null) {
                    if ("LX".equalsIgnoreCase(label.getTitle()) || "DCSN".equalsIgnoreCase(label.getTitle())) {
                        canceled = true;
                    }
                }
            }
        }
        return canceled;
    }

    /**
     * True when an arrival status appears with a subtitle or description, or when both statuses
     * exist and either their subtitles differ or the arrival times changed as tested by the time
     * comparison or hasTimeChanged. A missing new status always gives false.
     */
    private boolean hasAirportChanged(FlightCardItem cardDataItem) {
        ItineraryLabels old = this.cardData.itinerary.getArrivalStatus();
        ItineraryLabels nnew = cardDataItem.itinerary.getArrivalStatus();

        Date wasTimeOld = ItemTimeUtils.getEndTimeOption(this.cardData.itinerary, use24HourFormat);
        Date wasTimeNew = ItemTimeUtils.getEndTimeOption(cardDataItem.itinerary, use24HourFormat);
        Date dateOld = ItemTimeUtils.getEndTime(this.cardData.itinerary);
        Date dateNew = ItemTimeUtils.getEndTime(cardDataItem.itinerary);

        return old == null && nnew != null && (nnew.getSubtitle() != null || nnew.getDescription() != null) || old != null && nnew != null
                && (old.getSubtitle() != null && nnew.getSubtitle() != null && !StringUtils.equalsNullSafe(old.getSubtitle(), nnew.getSubtitle())
                || wasTimeOld.getTime() != wasTimeNew.getTime() || hasTimeChanged(wasTimeOld, dateOld, wasTimeNew, dateNew));

    }

    /**
     * The scroll view is taken as the grandparent of the card view. If the card has no parent or
     * grandparent yet, the last found value (possibly null) is returned.
     */
    final CardsScrollView findScrollView() {
        if (cardView.getParent() instanceof ViewGroup && cardView.getParent() != null && ((ViewGroup) cardView.getParent()).getParent() != null) {
            scrollView = (CardsScrollView) ((ViewGroup) cardView.getParent()).getParent();
        }
        return scrollView;
    }

    /**
     * Like hasAirportChanged, but for the departure side. It also returns true when an old status
     * with neither subtitle nor description is followed by a new one that has either.
     */
    private boolean hasDepartureTimeChanged(FlightCardItem cardDataItem) {
        ItineraryLabels old = this.cardData.itinerary.getDepartureStatus();
        ItineraryLabels nnew = cardDataItem.itinerary.getDepartureStatus();

        Date wasTimeOld = ItemTimeUtils.getStartTimeOption(this.cardData.itinerary, use24HourFormat);
        Date wasTimeNew = ItemTimeUtils.getStartTimeOption(cardDataItem.itinerary, use24HourFormat);
        Date dateOld = ItemTimeUtils.getStartTime(this.cardData.itinerary);
        Date dateNew = ItemTimeUtils.getStartTime(cardDataItem.itinerary);

        return old == null && nnew != null && (nnew.getSubtitle() != null || nnew.getDescription() != null) || old != null && old.getSubtitle() == null
                && old.getDescription() == null && nnew != null && (nnew.getSubtitle() != null || nnew.getDescription() != null) || old != null && nnew != null
                && (old.getSubtitle() != null && nnew.getSubtitle() != null && !StringUtils.equalsNullSafe(old.getSubtitle(), nnew.getSubtitle())
                || wasTimeOld.getTime() != wasTimeNew.getTime() || hasTimeChanged(wasTimeOld, dateOld, wasTimeNew, dateNew));
    }

    /**
     * Posts only the head of the queue; the rest wait until onFlipFinished calls this again. An
     * empty queue does nothing.
     */
    final void processNextFlip() {
        if (pendingFlips != null && pendingFlips.size() > 0) {
            FlipView flipView = pendingFlips.poll();
            switch (flipView.getFlipViewId()) {
                default:
                    postFlip(flipView);
                    break;
            }
        }
    }

    /**
     * Compares departure subtitle and description null-safely. A status that appears counts as a
     * change, while one that disappears does not.
     */
    private boolean hasStatusChanged(FlightCardItem cardDataItem) {
        ItineraryLabels old = this.cardData.itinerary.getDepartureStatus();
        ItineraryLabels nnew = cardDataItem.itinerary.getDepartureStatus();

        return old == null && nnew != null || old != null && nnew != null
                && (!StringUtils.equalsNullSafe(old.getSubtitle(), nnew.getSubtitle()) || !StringUtils.equalsNullSafe(old.getDescription(), nnew.getDescription()));
    }

    /**
     * Flippers get ids 1, 2 and 3 for status, departure and arrival, and this card as their
     * callback, so each finished flip starts the next. They are marked flipped after setupFlips,
     * so the setupFlips call in the next updateCard resets each one to its top view before
     * flipping.
     */
    private void createFlips() {
        RelativeLayout containerStatusCardView = (RelativeLayout) cardView.findViewById(R.id.card_status_layout);
        statusFlipper = new FlipView(homeActivityRef.get(), containerStatusCardView, R.layout.card_status_color_layout, 500, 1);
        statusFlipper.setFlipCallbackListener(this);

        View viewTimeDeparture = cardView.findViewById(R.id.departure_layout).findViewById(R.id.next_item_location_time_time_layout);
        departureFlipper = new FlipView(homeActivityRef.get(), viewTimeDeparture, R.layout.item_time, 500, 2);

        departureFlipper.setFlipCallbackListener(this);

        View viewTimeArrival = cardView.findViewById(R.id.arrival_layout).findViewById(R.id.next_item_location_time_time_layout);
        arrivalFlipper = new FlipView(homeActivityRef.get(), viewTimeArrival, R.layout.item_time, 500, 3);

        arrivalFlipper.setFlipCallbackListener(this);

        setupFlips(this.cardData, this.cardData);

        statusFlipper.markFlipped();
        departureFlipper.markFlipped();
        arrivalFlipper.markFlipped();
    }

    /**
     * Shows the current difference, caches it with departure time plus 12 hours, and once one
     * minute or less remains purges expired records and hides the timer. Example: 30 minutes
     * before departure shows 00:30 and leaves the timer visible.
     */
    private void refreshCountDown() {
        final Date departureDateUtc = ItemTimeUtils.getStartTimeInZone(cardData.itinerary, use24HourFormat);
        final TextView countdown = (TextView) cardView.findViewById(R.id.card_timer_text);
        long departureTimeDiff = getDepartureDiffTime(cardData.itinerary);
        countdown.setText(formatCountDown(departureTimeDiff));
        // cache countdown data
        FlightCardDb item = new FlightCardDb(departureTimeDiff, cardData.itinerary.getId(), departureDateUtc.getTime() + (12 * 60 * 60 * 1000));
        cardDbManager.putFlightCard(getCardDataId(), item);
        if (getDepartureDiffTime(cardData.itinerary) <= 60000) {
            cardDbManager.removeExpired(AppContext.getContext());
            cardView.findViewById(R.id.card_timer_layout).setVisibility(View.GONE);
            countDownShowing = false;
        }
    }

    /**
     * The countdown appears only for a flight that is not cancelled, departs in the future and is
     * less than 24 hours away. A cancelled flight or one under a minute away hides it; a flight 24
     * hours or more away leaves the layout as it is. With no cached record the delayed reveal
     * runs; with one, and nothing shown yet, the layout shows and animates toward the cached
     * difference.
     */
    final void checkCountDown() {
        View viewCountDown = cardView.findViewById(R.id.card_timer_layout);
        final Date departureDateUtc = ItemTimeUtils.getStartTimeInZone(cardData.itinerary, use24HourFormat);
        SettingsManager settings = SettingsManager.getInstance(cardView.getContext());
        long nowMillis = settings.getSyncStatus().currentMillis();
        long diff = getDepartureDiffTime(cardData.itinerary);
        // Show the count down only within the 24 hours before departure.

        if (!isCancelled(cardData.itinerary) && diff >= oneMinuteMillis) {
            if (departureDateUtc.getTime() > nowMillis && diff < (24 * 60 * 60 * 1000)) {
                if (diff > (oneMinuteMillis)) {
                    if (!cardDbManager.hasFlightCard(getCardDataId())) {
                        countDownShowing = true;
                        showTimerDelayed();
                    } else if (!countDownShowing) {
                        showCountDownLayout();
                        countDownShowing = true;
                        startCountDown(false, cardData, false);
                    }
                }
            }
        } else {
            viewCountDown.setVisibility(View.GONE);
            countDownShowing = false;
        }
    }

    /**
     * Adds a BELOW rule so the status block sits under the timer block once the timer is visible.
     */
    private void showCountDownLayout() {
        cardView.findViewById(R.id.card_timer_layout).setVisibility(View.VISIBLE);

        RelativeLayout timerLayout = (RelativeLayout) cardView.findViewById(R.id.rel_card_timer_layout);
        RelativeLayout statusLayout = (RelativeLayout) cardView.findViewById(R.id.rel_card_status_color_layout);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusLayout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, timerLayout.getId());

        statusLayout.setLayoutParams(params);
        statusLayout.requestLayout();
        timerLayout.requestLayout();
    }

    /**
     * Caches the difference first, so later checkCountDown calls take the cached path. It fills in
     * the text, hides the timer container and, after 3.5 s, runs FlightItemCardAnimationTask on a
     * new Handler to reveal it.
     */
    private void showTimerDelayed() {
        long departureTimeDiffMillis = getDepartureDiffTime(cardData.itinerary);
        final Date departureDateUtc = ItemTimeUtils.getStartTimeInZone(cardData.itinerary, use24HourFormat);
        FlightCardDb item = new FlightCardDb(departureTimeDiffMillis, cardData.itinerary.getId(), departureDateUtc.getTime()
                + (12 * 60 * 60 * 1000));
        cardDbManager.putFlightCard(getCardDataId(), item);

        View containerStatusCardView = cardView.findViewById(R.id.card_status_layout);
        View containerTimerCardView = cardView.findViewById(R.id.card_timer_layout);
        TextView countdown = (TextView) cardView.findViewById(R.id.card_timer_text);
        ImageView imageIcon = (ImageView) cardView.findViewById(R.id.timer_image_icon);
        TextView descriptionText = (TextView) cardView.findViewById(R.id.card_timer_desc_text);

        String startTime = formatCountDown(departureTimeDiffMillis);
        countdown.setText(startTime);

        containerTimerCardView.setVisibility(View.GONE);
        {
            new Handler().postDelayed(new FlightItemCardAnimationTask(this,containerStatusCardView,containerTimerCardView,countdown,imageIcon,descriptionText), 3500);

        }
    }



    /**
     * Departure time minus the synced current time, so it is positive before departure and
     * negative after. Example: departure 15:00, now 14:30 gives 1,800,000.
     */
    public long getDepartureDiffTime(FlightType flight) {
        Date dateUtc = ItemTimeUtils.getStartTimeInZone(flight, use24HourFormat);

        SettingsManager settings = SettingsManager.getInstance(cardView.getContext());
        return -(settings.getSyncStatus().currentMillis() - dateUtc.getTime());
    }

    /**
     * Acts only when the card's own rectangle overlaps the scroll view's bounds. It then
     * unregisters itself, so the countdown is checked once, the first time the card is seen.
     */
    @Override
    public void onRefresh() {
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        if (!cardView.getLocalVisibleRect(scrollBounds)) {
            return;
        }
        scrollView.removeScrollListener(this);
        // once the card is perceived by the user the cardCountDown should be recalculated.
        checkCountDown();
    }

    /**
     * Chains queued flips so they play in order and never overlap.
     */
    @Override
    public void onFlipFinished(int id) {
        processNextFlip();
    }

    /**
     * Uses the first leg's origin address in the title when it is present and not empty, otherwise
     * a generic directions label, and shows the directions action bar.
     */
    public void showDirectionsAction(Context context, View mainView, FlightType flight) {

        String actionTitle = context.getString(R.string.text_get_directions);
        if (flight.getFirstLeg() != null && flight.getFirstLeg().getOrigin() != null
                && StringUtils.isNotEmpty(flight.getFirstLeg().getOrigin().getAddress())) {
            actionTitle = String.format(context.getString(R.string.get_directions_to_format), flight.getFirstLeg().getOrigin().getAddress());

        }
        CardViewUtils.setTitleText(actionTitle, mainView);

        View actionView = mainView.findViewById(R.id.flight_get_directions);
        actionView.setVisibility(View.VISIBLE);
        actionView.findViewById(R.id.card_action_bar_id).setVisibility(View.VISIBLE);
    }

    @Override
    protected void doRefresh() {
        refreshCountDown();
    }

    /**
     * Time left to the next whole minute plus the offset: with currentTimeMillis % 60000 = 15,000
     * the delay is 45,000 + 40 = 45,040 ms.
     */
    @Override
    protected long getRefreshDelay() {
        long currentTimeInMillis = System.currentTimeMillis();
        return (oneMinuteMillis - (currentTimeInMillis % oneMinuteMillis)) + refreshOffsetMillis;
    }

    @Override
    protected String getSimpleCardName() {
        return "FlightItemCard";
    }

    /**
     * The inflated view is reused on later calls. The 24-hour setting is read before the helper
     * binds and before any time comparison uses it. The layout listener is added last, after
     * cardDbManager and the flippers exist.
     */
    @Override
    protected View getView(Context context) {
        if (cardView == null) {
            cardView = LayoutInflater.from(context).inflate(R.layout.flight_item_base, null);
        }
        cardView.setBackgroundResource(R.drawable.card_bg);
        showDirectionsAction(context, cardView, cardData.itinerary);

        use24HourFormat = SettingsManager.getInstance(homeActivityRef.get()).isTwentyFourHour();

        this.itemBaseHelper = new com.welderel.ui.itembase.FlightCardItem(cardView, this.cardData.itinerary, homeActivityRef.get(), 2);
        this.itemBaseHelper.bindCard();
        this.cardDbManager = FlightDepartureTimeDb.getInstance(homeActivityRef.get());
        createFlips();
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(new FlightCardLayoutListener(this));
        return cardView;
    }

    /**
     * Refreshes stay on only while more than one minute remains; at or below that, expired cache
     * records are purged and the timer is hidden, as in refreshCountDown.
     */
    @Override
    protected boolean isRefreshEnabled() {
        boolean refresh = false;
        long departureTimeDiffMillis = getDepartureDiffTime(cardData.itinerary);
        if (departureTimeDiffMillis <= 60000) {
            cardDbManager.removeExpired(AppContext.getContext());
            cardView.findViewById(R.id.card_timer_layout).setVisibility(View.GONE);
            countDownShowing = false;
        } else {
            refresh = true;
        }
        return refresh;
    }

    /**
     * Unregisters from the scroll view if one was found, in case the card was never seen and
     * onRefresh never removed it.
     */
    @Override
    public void onDestroy() {
        if (scrollView != null) {
            scrollView.removeScrollListener(this);
        }
        super.onDestroy();
    }

    /**
     * Data whose lastUpdate matches the current item is ignored. The change checks and setupFlips
     * read the old this.cardData, so the new item is stored only at the end. Flippers are queued
     * in status, departure, arrival order.
     */
    @Override
    protected void updateCard(CardData cardData) {
        FlightCardItem cardDataItem = (FlightCardItem) cardData;
        if (this.cardData.itinerary.getLastUpdate().getTime() != cardDataItem.itinerary.getLastUpdate().getTime()) {

            // Change Flow: check which data changed in departure/arrival/departure_time/arrival_time and update clock ->update current time
            this.needChangeStatus = hasStatusChanged(cardDataItem);


            this.needChangeDepartureClock = hasDepartureTimeChanged(cardDataItem);
            this.needChangeArrivalClock = hasAirportChanged(cardDataItem);
            this.needChangeCountDown = hasDepartureChanged(cardDataItem);

            boolean processNextFlip = true;

            setupFlips(cardDataItem, this.cardData);

            if (needChangeStatus) {
                pendingFlips.add(statusFlipper);
                DebugLog.logDebug(LOG_TAG, "updateCard mNeedChangeStatus");
            }
            if (this.needChangeDepartureClock) {
                pendingFlips.add(departureFlipper);
                DebugLog.logDebug(LOG_TAG, "updateCard mNeedChangeDepartureClock");
            }
            if (this.needChangeArrivalClock) {
                pendingFlips.add(arrivalFlipper);
                DebugLog.logDebug(LOG_TAG, "updateCard mNeedChangeArrivalClock");

            }
            if (needChangeCountDown) {
                DebugLog.logDebug(LOG_TAG, "updateCard mNeedChangeCountDown");
                // recalculate start animation in use case the time was changed (on all scenarios when called)
                final Date departureDateUtc = ItemTimeUtils.getStartTimeInZone(cardDataItem.itinerary, use24HourFormat);
                SettingsManager settings = SettingsManager.getInstance(cardView.getContext());
                long nowMillis = settings.getSyncStatus().currentMillis();
                long departureNewTimeInMillis = getDepartureDiffTime(cardDataItem.itinerary);
                if (departureDateUtc.getTime() > nowMillis && departureNewTimeInMillis < (24 * 60 * 60 * 1000)
                        && departureNewTimeInMillis > 60000) {

                    DebugLog.logDebug(LOG_TAG, "updateCard showDepartureCountDown");
                    if (!countDownShowing) {
                        showCountDownLayout();
                        countDownShowing = true;
                    }
                    startCountDown(true, cardDataItem, false);

                } else {
                    DebugLog.logDebug(LOG_TAG, "updateCard hideDepartureCountDown");
                    processNextFlip = false;
                    View viewCountDown = mainView.findViewById(R.id.rel_card_timer_layout);
                    viewCountDown.setVisibility(View.GONE);
                    countDownShowing = false;
                }
            } else {
                processNextFlip = false;
            }

            // The first queued flip starts here only when the countdown was hidden or had no
            // change; when a new countdown animation was started, the queue is not drained here.
            if (!processNextFlip) {
                processNextFlip();
            }
            this.cardData = cardDataItem;

            this.itemBaseHelper.setItem(this.cardData.itinerary);
        } else {
            DebugLog.logDebug(LOG_TAG, "same flight getLastUpdate times");
        }

    }

    /**
     * Variant hook for filling a card's action bar for a flight, given a one-day length in
     * milliseconds and the card.
     */
    public interface ClassVariant extends WmVariant {
        void populateActionItems(Context context, View bar, FlightType item, long oneDayMillis, FlightItemCard card);

    }
}
