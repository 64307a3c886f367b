/*
 * Lists hotel suggestions for a stay that has no booked accommodation. getView inflates the
 * layout; when the card data carries a dates action, it binds titles from that action's extras and
 * starts a cached POST download. The downloader answers through onJsonResult or onError, and both
 * lead to onResponseReceived, which moves to the UI thread through ShowHotelsRunnable to fill a
 * horizontal scroller. An empty result removes the card and shows the no-connectivity error five
 * seconds later. updateCard rebinds and downloads again only when the dates or city coordinates
 * change, or when the card is in that error state.
 */
package com.welderel.ui.cards;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils2;
import com.welderel.ParallaxHorizontalScrollView;
import com.welderel.R;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.ui.cards.card.Card;
import com.welderel.ui.cards.card.CardData;
import com.welderel.ui.cards.card.MissingAccommodationView;
import com.welderel.ui.cards.card.summary.MissingHotelAdvisory;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.IntentFactory;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;
import com.welderel.utils.json.SimpleJsonDownloader;
import com.welderel.utils.json.SimpleJsonDownloader.SimpleJsonDownloaderListener;
import com.welderel.utils.json.SimpleJsonDownloaderPrefs;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.networkobj.MissingAccommodationRequest;
import com.welderel.utils.json.networkobj.MissingAccommodationResponse;
import com.welderel.utils.json.networkobj.MissingAccommodationResponse.Hotel;
import com.welderel.utils.json.parser.GenericJsonParser;
import com.welderel.utils.json.parser.JsonResponseHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class MissingAccommodationsCard extends Card implements SimpleJsonDownloaderListener {
	
	private Itinerary response;
	/**
	 * first is the night count and second the date-range label; computeStayInfo writes it and
	 * bindViews reads it.
	 */
	private Pair<Integer, String> stayInfo;
	private ViewGroup cardView;
	private LinearLayout parallaxContainer;
	/**
	 * Package-visible so that HideLoaderRunnable can hide it from the delayed task.
	 */
	ProgressBar preLoader;
	RelativeLayout actionBar;
	private TextView innerTitleText;
	private TextView innerSubtitleText;
	private View contentLayout;

	/**
	 * Package-visible for ViewMoreClickListener; refreshCardData and onCurrentLocationUpdated
	 * change its fields in place.
	 */
	MissingAccommodationsCardData cardData;

	public MissingAccommodationsCard(MissingAccommodationsCardData cardData) {
		super(cardData);
		this.cardData = cardData;
		response = this.cardData.location;
	}

    @Override
    protected String getSimpleCardName() {
        return "MissingAccommodationsCard";
    }

	@Override
	protected View getView(Context context) {
		cardView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.missing_accommodations_card, null);
		// Without dates the card stays hidden and neither binds nor downloads;
		// onCurrentLocationUpdated can fill it in later.
		if (cardData.dates == null) {
			cardView.setVisibility(View.GONE);
			return cardView;
		}
		bindViews(cardView);
		downloadHotels(context);
		return cardView;
	}

	
	/**
	 * Counts nights and builds a label such as "<month> <day> - <month> <day>, <year>", using the
	 * check-in year. Example: check-in on day 28 of a 31-day month and check-out on day 3 of the
	 * next gives 31 - 28 + 3 = 6 nights.
	 */
	private void computeStayInfo() {
		Calendar fromCal = Calendar.getInstance();
		Calendar toCal = Calendar.getInstance();
		Date fromDate = DateUtils2.parseTimestamp(cardData.dates.getExtra("checkInDate"));
		Date toDate = DateUtils2.parseTimestamp(cardData.dates.getExtra("checkOutDate"));
		fromCal.setTime(fromDate);
		toCal.setTime(toDate);
		
		int nights;
		// The month abbreviation follows the default locale.
		SimpleDateFormat format = new SimpleDateFormat("MMM");
		String dates = format.format(fromCal.getTime()) + " " + fromCal.get(Calendar.DAY_OF_MONTH) + " - " + format.format(toCal.getTime()) + " " + toCal.get(Calendar.DAY_OF_MONTH) + ", " + fromCal.get(Calendar.YEAR); 
		// Check-out in the same month and year as check-in takes the plain day difference, so
		// check-in on day 10 and check-out on day 14 gives 4 nights.
		if (toCal.get(Calendar.MONTH) <= fromCal.get(Calendar.MONTH) && toCal.get(Calendar.YEAR) <= fromCal.get(Calendar.YEAR)) {
			nights = toCal.get(Calendar.DAY_OF_MONTH) - fromCal.get(Calendar.DAY_OF_MONTH);
		} else {
			int dayOfTripEnd = toCal.get(Calendar.DAY_OF_MONTH);
			// Nights left in the check-in month plus the days elapsed in the check-out month.
			nights = fromCal.getActualMaximum(Calendar.DAY_OF_MONTH) - fromCal.get(Calendar.DAY_OF_MONTH) + dayOfTripEnd;
			// Whole months between check-in and check-out add all of their days.
			Calendar monthCal = (Calendar) fromCal.clone();
			monthCal.set(Calendar.DAY_OF_MONTH, 1);
			monthCal.add(Calendar.MONTH, 1);
			// Adds the full length of each month strictly between the two, so check-in on day 30
			// of a 31-day month and check-out on day 2 two months later, across a 28-day month,
			// gives 3 + 28 = 31 nights.
			while (monthCal.get(Calendar.YEAR) < toCal.get(Calendar.YEAR)
					|| (monthCal.get(Calendar.YEAR) == toCal.get(Calendar.YEAR) && monthCal.get(Calendar.MONTH) < toCal.get(Calendar.MONTH))) {
				nights += monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
				monthCal.add(Calendar.MONTH, 1);
			}
		}
		
		stayInfo = new Pair<Integer, String>(nights, dates);
	}
	
	/**
	 * A null context skips the request. The request carries the dates action plus the hotel tile
	 * size in pixels, and the response comes back to this card as the listener.
	 */
	private void downloadHotels(Context context) {
		if (context != null) {
			ArrayList<Header> headers = new ArrayList<Header>();
			headers.add(new BasicHeader("ACCEPT", "application/json"));
			headers.add(new BasicHeader("Content-Type", "application/json"));
			MissingAccommodationRequest request = new MissingAccommodationRequest(cardData.dates, getHotelItemWidth(), getHotelItemHeight());
			
			@SuppressWarnings("unchecked")
			GenericJsonParser<MissingAccommodationRequest, MissingAccommodationResponse> parser = 
					new GenericJsonParser<MissingAccommodationRequest, MissingAccommodationResponse>(request, 
							MissingAccommodationResponse.class);
			// response is cached for 15 minutes
			SimpleJsonDownloaderPrefs prefs = SimpleJsonDownloaderPrefs.generateSimplePrefsCached(AppConstants.getInstance().getMissingAccommodationsUrl(), headers, parser, cardData.getKey(), "POST", 900000L);
			SimpleJsonDownloader.doDownload(prefs, context, this, true);
		}
	}
	
	/**
	 * Expects cardData.dates to be set, because the night-count title and the subtitle read
	 * stayInfo.
	 */
	private void bindViews(View view) {
		contentLayout = view.findViewById(R.id.mac_content_layout);
		if (cardData.dates != null) {
			computeStayInfo();
		}
		if (cardData.isCurrentLocation) {
			CardViewUtils.setTitleWithImage(cardView.getContext().
					getString(R.string.missing_accomodations_for_tonight), R.drawable.hotel, view);
		} else {
			String moreString = "";
			// Stays of 28 nights or more get a "more than" prefix; for example, 30 nights reads
			// "<more than> 30 <nights>".
			if (stayInfo.first >= 28) {
				moreString = cardView.getContext().getString(R.string.more_than) + " ";
			}
			CardViewUtils.setTitleWithImage(cardView.getContext().getString(R.string.missing_accommodation) + ":\n" +
					moreString + String.valueOf(stayInfo.first) + " " +
					cardView.getContext().getResources().getQuantityString(R.plurals.missing_accommodations_nights_plural, stayInfo.first), R.drawable.hotel, view);
		}
		actionBar = (RelativeLayout) view.findViewById(R.id.mac_action_bar);
		if (actionBar != null) {
			actionBar.setVisibility(View.VISIBLE);
			CardViewUtils.setActionBarTitle(cardView.getContext().getString(R.string.missing_accommodations_view_more), view);
		}
		innerTitleText = (TextView) view.findViewById(R.id.mac_inner_title_text);
		if (cardData.dates != null) {
			// populate card inner title
			String city = cardData.dates.getExtras().get("city");
			String state = cardData.dates.getExtras().get("stateId");
			if (StringUtils.isNotEmpty(state)) {
				city += ", " + state;
			}
			String country = cardData.dates.getExtras().get("countryID");
			if (StringUtils.isNotEmpty(country)) {
				city += ", " + country;
			}
			innerTitleText.setText(city);
			// populate inner subtitle
			innerSubtitleText = (TextView) view.findViewById(R.id.mac_inner_subtitle_text);
			innerSubtitleText.setText(stayInfo.second);
		}
		parallaxContainer = (LinearLayout) view.findViewById(R.id.mac_parallax_container);
		preLoader = (ProgressBar) view.findViewById(R.id.mac_pre_loader);
		// The loader stays visible until showHotels or HideLoaderRunnable hides it.
		preLoader.setVisibility(View.VISIBLE);
		attachActionBarListener();
	}
	
	/**
	 * May be called off the UI thread by the downloader; the response is dropped if the activity
	 * is gone. isFromCache is not used.
	 */
	public void onResponseReceived(final MissingAccommodationResponse response, boolean isFromCache) {
		final Activity context = homeActivityRef.get();
		if (context != null) {
			context.runOnUiThread(new ShowHotelsRunnable(this, response));
		}
	}
	
	/**
	 * Must run on the UI thread. The 40 px and 54 px spacer views pad both ends of the hotel row.
	 */
	void showHotels(final Activity context, MissingAccommodationResponse response) {
		View rightViewPadding = new View(context);
		RelativeLayout.LayoutParams paddingLp = new RelativeLayout.LayoutParams(40, RelativeLayout.LayoutParams.MATCH_PARENT);
		View leftViewPadding = new View(context);
		RelativeLayout.LayoutParams leftPaddingLp = new RelativeLayout.LayoutParams(54, RelativeLayout.LayoutParams.MATCH_PARENT);
		// An empty list, which is also what onError produces, removes the card now and schedules
		// the no-connectivity error for five seconds later.
		if (response.hotels.isEmpty()) {
			// no hotels: remove the card and show the error instead
			long showDelay = 5000L;
			new DelayedErrorTask(this, showDelay);
			doRemoveCardFromParentView();
			return;
		} else {
			if (preLoader.getVisibility() == View.VISIBLE) {
				preLoader.setVisibility(View.GONE);
			}
			parallaxContainer.addView(rightViewPadding, paddingLp);
			if (!response.hotels.isEmpty()) {
				for (Hotel h : response.hotels) {
					addHotelView(h);
				}
			}
			parallaxContainer.addView(leftViewPadding, leftPaddingLp);
			((ParallaxHorizontalScrollView)parallaxContainer.getParent()).scrollTo(0, 0);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each hotel view is bound with the same tile width and height that the request sent.
	 */
	private void addHotelView(Hotel h) {
		MissingAccommodationView hotelView = new MissingAccommodationView(homeActivityRef.get(), homeActivityRef.get());
		hotelView.bind(cardData.dates, h, getHotelItemWidth(), getHotelItemHeight());
		parallaxContainer.addView(hotelView);
	}


	/**
	 * Compares check-in, check-out and the city coordinates null-safely; any one difference counts
	 * as a change, and all other extras are ignored.
	 */
	private boolean hasDataChanged(NotificationAction dates) {
		if (!StringUtils.equalsNullSafe(dates.getExtra("checkInDate"), cardData.dates.getExtra("checkInDate")) ||
				!StringUtils.equalsNullSafe(dates.getExtra("checkOutDate"), cardData.dates.getExtra("checkOutDate")) ||
				!StringUtils.equalsNullSafe(dates.getExtra("latCity"), cardData.dates.getExtra("latCity")) ||
				!StringUtils.equalsNullSafe(dates.getExtra("longCity"), cardData.dates.getExtra("longCity"))){
			return true;
		}
		return false;
	}
	
	private void attachActionBarListener() {
		actionBar.setOnClickListener(new ViewMoreClickListener(this));
	}
	
	@Override
	protected long getRefreshDelay() {
		// Periodic refresh is off for this card: the delay is 0, doRefresh does nothing and
		// isRefreshEnabled is false.
		return 0;
	}

	@Override
	protected void doRefresh() {}

	@Override
	protected boolean isRefreshEnabled() {
		return false;
	}

	/**
	 * Tiles are 280 by 220 dp, converted to pixels for both the request and the views.
	 */
	private int getHotelItemHeight() {
		return DisplayUtils.dipToPx(220.0F);
	}

	private int getHotelItemWidth() {
		return DisplayUtils.dipToPx(280.0F);
	}

	@Override
	public void onCurrentLocationUpdated(ReverseGeoCodingCity city) {
		// Acts only for a current-location card still hidden for lack of dates. Dates are set
		// before bindViews because binding reads them, and old hotel views are cleared before the
		// new download.
		if (cardData.isCurrentLocation && cardView.getVisibility() == View.GONE) {
			cardData.dates = MissingHotelAdvisory.buildMissingHotelAdvisory();
			bindViews(cardView);
			parallaxContainer.removeAllViews();
			preLoader.setVisibility(View.VISIBLE);
			cardView.setVisibility(View.VISIBLE);
			downloadHotels(homeActivityRef.get());
		}
	}
	
	@Override
	public void onDestroy() {
		// Recycles each hotel view's image before the views are removed, then lets the base card
		// clean up.
		if (parallaxContainer != null) {
			for (int i = 0; i < parallaxContainer.getChildCount(); i++) {
				View child = parallaxContainer.getChildAt(i);
				if (child != null && child instanceof MissingAccommodationView) {
					((MissingAccommodationView)child).recycleImage();
				}
			}
			parallaxContainer.removeAllViews();
		}
		super.onDestroy();
	}
	
	@Override
	public void onError(int errorCode) {
		// Every error code is treated as an empty hotel list, so errors take the same removal and
		// delayed-error path.
		onResponseReceived(new MissingAccommodationResponse(new JsonResponseHeader(), new ArrayList<Hotel>()), false);
	}
	
	@Override
	public void onJsonResult(BaseJsonResponse response, boolean isFromCache) {
		// The cast relies on the parser from downloadHotels producing a
		// MissingAccommodationResponse.
		onResponseReceived((MissingAccommodationResponse) response, isFromCache);
	}

	@Override
	protected void updateCard(CardData cardData) {
		// Does nothing for a card without dates. Incoming dates fall back to the current ones, so
		// data lacking dates is compared against itself and reports no change.
		if (this.cardData.dates != null) {
			MissingAccommodationsCardData data = (MissingAccommodationsCardData) cardData;
			NotificationAction dates = data.dates != null ? data.dates : this.cardData.dates;
			if (hasDataChanged(dates)) {
				// data has changed, perform data update
				Itinerary location = data.location;
				// The error is hidden first, so that refreshCardData, which checks the
				// no-connectivity state, downloads instead of showing the error again.
				if (isInNoConnectivityState) {
					doHideNoConnectivityError();
					if (contentLayout != null) {
						contentLayout.setVisibility(View.VISIBLE);
					}
				}
				refreshCardData(location, data.dates != null ? data.dates : this.cardData.dates);
			} else if (isInNoConnectivityState) {
				// if data has not changed, but card is in "no connectivity" state, just nullify the state
				doHideNoConnectivityError();
				refreshCardData(data.location, this.cardData.dates);
				if (contentLayout != null) {
					contentLayout.setVisibility(View.VISIBLE);
				}				
			}
		}
	}

	/**
	 * Keeps the old itinerary when the new one is null, but always replaces the dates. It clears
	 * the hotel row and rebinds, then either downloads or, still in the error state, shows the
	 * error and removes the card.
	 */
	private void refreshCardData(Itinerary location, NotificationAction dates) {
		if (location != null) {
			this.cardData.location = location;
		}
		this.cardData.dates = dates;
		DebugLog.logDebug(this.getClass().getSimpleName(), "Need to update card data");
		parallaxContainer.removeAllViews();
		bindViews(cardView);
		
		if (!isInNoConnectivityState) {
			downloadHotels(cardView.getContext());
		} else {
			doShowNoConnectivityError();
			doRemoveCardFromParentView();
		}
	}
}
