/*
 * Displays a single hotel's details and hands off to room selection once they are loaded. The
 * activity is the listener for one shared BookingRequest, which carries either a details URL built
 * from booking data or a search URL built from availability params. onResult stores the response
 * in hotelBookingData before posting work to the handler. populateDetails turns a
 * HotelDetailsResponse into visible views and enables booking. The flags hasSearchParams and
 * detailsLoaded decide how responses are read and whether booking can proceed, and the auto-scroll
 * timer and bitmap loader follow the pause, resume and destroy callbacks.
 */
package com.welderel.hotelbooking;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galletix.booking.Amenity;
import com.galletix.booking.BookingCallback;
import com.galletix.booking.BookingRequest;
import com.galletix.booking.BookingResponse;
import com.galletix.booking.HotelAvailability;
import com.galletix.booking.HotelAvailabilityRequestParams;
import com.galletix.booking.HotelBookingData;
import com.galletix.booking.HotelDetailsResponse;
import com.galletix.booking.HotelSearchResponse;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.UrlEncoder;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.TripUtils;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.ui.NumberFormatHelper;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;
import com.welderel.utils.cache.BitmapLoader;
import com.welderel.utils.cache.CacheConfig;
import com.welderel.utils.cache.CacheController;
import com.welderel.utils.cache.CachePolicy;
import com.welderel.utils.cache.ResourceCache;
import com.welderel.utils.Cache;

import java.util.HashSet;
import java.util.List;
import java.util.Timer;

/**
 * Shows one hotel's details. There are two entry modes: booking data in the intent leads to
 * startBookingRequest, and availability params lead to a search request whose first hotel is used.
 * Results arrive in onResult or onError, and UI work is then posted to the handler.
 */
public class HotelDetailsActivity extends RootActivity implements BookingCallback {
    /**
     * Used as the log tag for the debug output in onResult.
     */
    final static String TAG = HotelDetailsActivity.class.getName();
    /**
     * Holds the hotel being shown; it comes from the intent or is built by applySearchResult, and
     * onResult adds the detail fields to it.
     */
    HotelBookingData hotelBookingData;
    ViewPager viewPager;
    int pageCount;
    Timer autoScrollTimer;
    View.OnClickListener pageClickListener;
    /**
     * Created lazily by whichever request starts first and reused by the other; onDestroy cancels
     * it.
     */
    private BookingRequest bookingRequest = null;
    final HashSet<String> loadedImageUrls = new HashSet<String>();
    /**
     * Created in onCreate; onPause, onResume and onDestroy each call into it after a null check.
     */
    CacheController<String,Void,Bitmap> loadTask;
    /**
     * Becomes true only at the end of populateDetails' setup and is reset in onDestroy;
     * openRoomSelection does nothing while it is false.
     */
    private boolean detailsLoaded = false;
    /**
     * Set once in onCreate when availability params are present; onResult and onError then treat
     * responses as search results rather than hotel details.
     */
    boolean hasSearchParams= false;
    private HotelAvailabilityRequestParams requestParams;
    
    /**
     * Maps an amenity code to a drawable by exact, case-sensitive match and returns 0 for any
     * other code, including null, because the equals call is made on the literal. Some codes share
     * an icon: "AT" and "SH" both give hotel_service_sh, and "BF" and "CB" both give
     * hotel_service_bf.
     */
    private int getServiceIconRes(String amenityCode) {
        int iconResource = 0;

        if ("AC".equals(amenityCode))
            iconResource = R.drawable.hotel_service_ac;

        else if ("AT".equals(amenityCode))
            iconResource = R.drawable.hotel_service_sh;

        else if ("BC".equals(amenityCode))
            iconResource = R.drawable.hotel_service_bc;

        else if ("BF".equals(amenityCode))
            iconResource = R.drawable.hotel_service_bf;

        else if ("CB".equals(amenityCode))
            iconResource = R.drawable.hotel_service_bf;

        else if ("FF".equals(amenityCode))
            iconResource = R.drawable.hotel_service_ff;

        else if ("HA".equals(amenityCode))
            iconResource = R.drawable.hotel_service_ha;

        else if ("HD".equals(amenityCode))
            iconResource = R.drawable.hotel_service_hd;

        else if ("IA".equals(amenityCode))
            iconResource = R.drawable.hotel_service_ia;

        else if ("JA".equals(amenityCode))
            iconResource = R.drawable.hotel_service_ja;

        else if ("LS".equals(amenityCode))
            iconResource = R.drawable.hotel_service_ls;

        else if ("OP".equals(amenityCode))
            iconResource = R.drawable.hotel_service_op;

        else if ("PK".equals(amenityCode))
            iconResource = R.drawable.hotel_service_pk;

        else if ("RS".equals(amenityCode))
            iconResource = R.drawable.hotel_service_rs;

        else if ("SH".equals(amenityCode))
            iconResource = R.drawable.hotel_service_sh;
        else if ("SP".equals(amenityCode))
            iconResource = R.drawable.hotel_service_sp;

        // A result of 0 is the "no icon" signal; populateDetails skips amenities that get it.
        return iconResource;

    }

    /**
     * Builds the action bar title view with the hotel name and a star rating; tapping the title
     * acts as a back press through BackButtonListener.
     */
    private View createStarsTitleView(final CharSequence name, float stars) {
        // Inflated without a parent because the view is handed to the action bar as its custom
        // view.
        View titleView = getLayoutInflater().inflate(R.layout.hotel_details_stars_title, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.header_top_line);
        RatingBar ratingBar = (RatingBar)  titleView.findViewById(R.id.rating);

        titleView.setOnClickListener(new BackButtonListener(this));
        titleTextView.setText(name);
        ratingBar.setRating(stars);

        return titleView;
    }
    
    /**
     * Formats a price with the currency symbol in front, using the helper's one-decimal number
     * format.
     */
    private String formatPrice(String currencySymbol, double price) {
        return NumberFormatHelper.formatWithPrefix(NumberFormatHelper.oneDecimalFormat(), currencySymbol, price);
    }

    /**
     * Shows a bitmap fit-centred, or a transparent 1x1 drawable when the bitmap is null so the
     * previous image is replaced. A null view is ignored.
     */
    static final void setImageOrPlaceholder(final ImageView view,
            Bitmap image) {
        if (view != null) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (image == null)
                view.setImageResource(R.drawable.transparent1x1);
            else
                view.setImageBitmap(image);
        }
    }
    
    /**
     * Requires hotelBookingData with a selected hotel. The menu is invalidated first so
     * onCreateOptionsMenu runs again and can build the star title now that the data exists.
     */
    final void populateDetails(HotelDetailsResponse response) {
        supportInvalidateOptionsMenu();
        final View details = findViewById(R.id.details);
        details.setVisibility(View.VISIBLE);
        HotelAvailability selectedHotel = hotelBookingData.getSelectedHotel();
        // Exact double comparison: a base price of 120.0 and a from-price of 99.0 count as a
        // special offer, while equal prices hide the offer views further down.
        boolean hasSpecialOffer = selectedHotel.getBasePrice() != selectedHotel.getFromPrice();
        View specialOfferLabel = findViewById(R.id.txt_special_offer_label);
        TextView specialOfferText = (TextView) findViewById(R.id.txt_special_offer_text);
        TextView fromLabel = (TextView) findViewById(R.id.txt_from);
        TextView priceText = (TextView) findViewById(R.id.txt_price);
        TextView basePriceText = (TextView) findViewById(R.id.txt_base_price);
        TextView addressText = (TextView) findViewById(R.id.txt_address);
        TextView locationText = (TextView) findViewById(R.id.txt_location);
        TextView directionsText = (TextView) findViewById(R.id.txt_directions);
        TextView descriptionText = (TextView) findViewById(R.id.txt_description);
        TextView policyText = (TextView) findViewById(R.id.txt_policy);
        String userCurrencySymbol = TripUtils.getUserCurrencySymbol(getBaseContext());
        // For any booking currency other than USD, the price texts are shrunk and narrowed, which
        // leaves room for longer formatted amounts.
        if(!"USD".equals(AppSettings.getInstance(getBaseContext()).getBookingCurrency())) {
            priceText.setTextSize(15);
            priceText.setTextScaleX(0.8f);
            basePriceText.setTextSize(9);
            basePriceText.setTextScaleX(0.8f);
            fromLabel.setTextScaleX(0.8f);
        }
        // The from-price is floored before formatting, so 99.7 is shown from 99.
        priceText.setText(formatPrice(userCurrencySymbol, Math.floor(selectedHotel.getFromPrice())));
        addressText.setText(Html.fromHtml(hotelBookingData.getHotelAddress()));
        // Each optional text section is hidden when blank. Directions and policy also hide their
        // heading labels so no empty heading remains.
        if(StringUtils.isBlank(hotelBookingData.getLocationDescription())) {
            locationText.setVisibility(View.GONE);
        } else {
            locationText.setText(Html.fromHtml(stripBreaks(hotelBookingData.getLocationDescription())));
        }
        if(StringUtils.isBlank(hotelBookingData.getDrivingDirections())) {
            directionsText.setVisibility(View.GONE);
            findViewById(R.id.label_driving_directions).setVisibility(View.GONE);
        } else {
            directionsText.setText(Html.fromHtml(stripBreaks(hotelBookingData.getDrivingDirections())));
        }
        if(StringUtils.isBlank(hotelBookingData.getPropertyDescription())) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setText(Html.fromHtml(stripBreaks(hotelBookingData.getPropertyDescription())));
        }
        if(StringUtils.isBlank(hotelBookingData.getHotelPolicy())) {
            policyText.setVisibility(View.GONE);
            findViewById(R.id.label_hotel_policy).setVisibility(View.GONE);
        } else {
            policyText.setText(Html.fromHtml(stripBreaks(hotelBookingData.getHotelPolicy())));
        }
        // With an offer, the base price is shown struck through next to the promotion text.
        // Without one, the offer views are made invisible rather than gone, so the layout keeps
        // their space.
        if(hasSpecialOffer) {
            userCurrencySymbol = TripUtils.getUserCurrencySymbol(getBaseContext());
            basePriceText.setText(formatPrice(userCurrencySymbol, Math.floor(selectedHotel.getBasePrice())));
            basePriceText.setPaintFlags(basePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            specialOfferText.setText(selectedHotel.getPromotion());
        } else {
            specialOfferLabel.setVisibility(View.INVISIBLE);
            basePriceText.setText("");
            specialOfferText.setVisibility(View.INVISIBLE);
        }
        // The pager shows the image URLs from this response, and openMap opens the selected
        // hotel's coordinates under its name.
        viewPager.setAdapter(new DetailsImagesPagerAdapter(this,this,response.getFeatures()));
        String title = hotelBookingData.getSelectedHotel().getHotelName();
        double latitude = selectedHotel.getLatitude();
        double longtitude = selectedHotel.getLongitude();
        View openMap = findViewById(R.id.btn_map);
        openMap.setOnClickListener(new MapClickListener(this, latitude,longtitude, title));
        // Only from this point can the book button and openRoomSelection do anything; onCreate
        // disabled the button.
        detailsLoaded  = true;
        findViewById(R.id.btn_book).setEnabled(true);
        LinearLayout llLayout = (LinearLayout)findViewById(R.id.amenitiesList);
        List<Amenity> amenities = hotelBookingData.getAmenities();
        // Adds one inflated row per amenity whose code has an icon and places the icon above the
        // description. Rows are added to the layout without removing existing ones.
        if (amenities != null && amenities.size() > 0) {
            for (int i = 0; i < amenities.size(); i++) {
                final Amenity amenity = amenities.get(i);
                final int serviceIcon = getServiceIconRes(amenity.getCode());
                if(serviceIcon != 0) {
                    View itemView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.hotel_item_desc, null);
                    TextView view = (TextView) itemView.findViewById(R.id.hotel_txt);
                    view.setText(amenity.getDescription());

                    Drawable top = getBaseContext().getResources().getDrawable(serviceIcon);

                    view.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

                    llLayout.addView(itemView);
                }
            }
        }

        // The details view fades from 30% to full opacity over 250 ms; the progress view is hidden
        // before the fade starts.
        Animation.AnimationListener animationListener = new ProgressHidingAnimationListener(
                this);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3F, 1F);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(250);
        alphaAnimation.setInterpolator(new AccelerateInterpolator(1.2f));
        alphaAnimation.setAnimationListener(animationListener);
        final View progress = findViewById(R.id.progress_view);
        progress.setVisibility(View.GONE);
        details.startAnimation(alphaAnimation);
        alphaAnimation.startNow();
    }
    /**
     * Rebuilds hotelBookingData from requestParams, which must be non-null, together with fields
     * of the search response. The field is replaced even when no hotel is found, and the result is
     * true only when the list is non-empty and its first entry is non-null.
     */
    private boolean applySearchResult(HotelSearchResponse searchResponse) {

        boolean success = false;
        hotelBookingData = new HotelBookingData();
        hotelBookingData.setCity(requestParams.getCity());
        hotelBookingData.setStateCode(requestParams.getStateCode());
        hotelBookingData.setCountryCode(requestParams.getCountryCode());
        hotelBookingData.setCheckIn(requestParams.getCheckIn());
        hotelBookingData.setCheckOut(requestParams.getCheckOut());
        hotelBookingData.setNumOfGuests(requestParams.getNumOfGuests());
        hotelBookingData.setPartnerDisplayName(searchResponse.getCheckInDate());
        hotelBookingData.setPartnerName(searchResponse.getSearchKey());
        hotelBookingData.setPartnerPhoneNumber(searchResponse.getCityName());
        hotelBookingData.setFaqLink(searchResponse.getCheckOutDate());
        List<HotelAvailability> hotels = searchResponse.getHotels();
        // Only the first hotel of the search result is used; any further hotels are ignored.
        if (hotels != null && hotels.size() > 0 && hotels.get(0) != null) {
            hotelBookingData.setSelectedHotel(hotels.get(0));
            success = true;
        }
        return success;
    }

    /**
     * Removes every run of break tags such as <br>, <br/> or <br /> without putting anything in
     * their place, so "a<br><br/>b" becomes "ab".
     */
    private String stripBreaks(String htmlText) {
        return htmlText.replaceAll("(<br\\s*\\/?>)+", "");
    }

    /**
     * Creates the bitmap loader that posts to the activity's handler, uses the shared Cache
     * instance and the config and policy below, and prefers high quality images.
     */
    private final CacheController<String, Void, Bitmap> createLoadTask() {
        BitmapLoader loader = new BitmapLoader(this, getHandler(),
                createCacheConfig(), createRefreshPolicy(),
                Cache.getInstance(this));
        loader.setPreferHighQuality(true);
        return loader;
    }

    private final static CacheConfig createCacheConfig() {
        int[] resourceIds = new int[] {5};
        int[] maxSizes = new int[] {1, 2, 4};
        int bufferSize = 4;
        int maxConnections = 5;
        // 3600000 ms is one hour.
        final long maxAge = 3600000L;
        return new CacheConfig(true, resourceIds, bufferSize, maxConnections, maxSizes, maxAge, false);
    }

    private final static CachePolicy createRefreshPolicy() {
        // 300000 ms is five minutes.
        final long cacheTimeout = 300000L;
        return ResourceCache.createPolicy(cacheTimeout, false);
    }

    /**
     * Reuses the single bookingRequest that startBookingRequest also uses. The URL and listener are
     * overwritten, so the request runs with whichever URL was set last.
     */
    private void startDetailsRequest() {
        // The URL is built from requestParams, so this method is only called after those params
        // were read from the intent.
        String url = HotelSearchUrls.buildSearchUrl(this.getBaseContext(), requestParams);
        if (bookingRequest == null) {
            bookingRequest = new BookingRequest(url);
            bookingRequest.setUseCache(true);
        } else {
            bookingRequest.setUrl(url);
        }
        bookingRequest.setListener(this);
        bookingRequest.start(this);
    }



    /**
     * Passes the current booking data to the room selection screen through the intent; before
     * details load, this method ignores the call.
     */
    final void openRoomSelection() {
        if(detailsLoaded) {
            Intent intent = new Intent(this, HotelRoomSelectActivity.class);
            HotelBookingIntents.putBookingData(intent, hotelBookingData);
            startActivity(intent);
        }
    }

    /**
     * Offers a single button whose listener is ExitDialogClickListener; the dialog can also be
     * dismissed by cancelling.
     */
    final void showUnavailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Unfortunately, the hotel you are looking for is no longer available for the requested dates.")
                .setCancelable(true)
                .setPositiveButton("Start a new search", new ExitDialogClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    final void openBooking() {
        Intent intent = new Intent(this, HotelBookingActivity.class);
        startActivity(intent);
    }

    /**
     * Needs an adapter on the pager, which populateDetails sets. Any running timer is stopped
     * first so that only one rotates the images: the first turn comes after 5 s and later turns
     * every 3 s.
     */
    final void startAutoScroll() {
        int count = viewPager.getAdapter().getCount();
        if(count>0) {
            stopAutoScroll();
            autoScrollTimer = new Timer();
            autoScrollTimer.schedule(new ImageRotationTask(HotelDetailsActivity.this,count), 5000, 3000);
        }
    }

    /**
     * Reads the field into a local and cancels that timer. Timer.cancel has no effect on a timer
     * that is already cancelled, so repeated calls from onPause and onDestroy are harmless. The
     * field is left set.
     */
    final void stopAutoScroll() {
        Timer timer = autoScrollTimer;
        if(timer !=null ) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Uses the layout's Toolbar as the support action bar with title and up arrow;
     * onCreateOptionsMenu later replaces these display options.
     */
    final void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }
    
    /**
     * The response is cast according to hasSearchParams, so each mode must receive its own
     * response type.
     */
    @Override
    public void onResult(BookingResponse response) {
        if (hasSearchParams) {
            boolean success = false;
            HotelSearchResponse searchResponse = (HotelSearchResponse) response;
            // Search mode succeeds only with result code 0 and a usable first hotel; every other
            // case, including a null response, posts HideProgressReloadRunnable.
            if(searchResponse!=null && searchResponse.getResultCode()==0) {
                success = applySearchResult(searchResponse);
                if(success) {
                    getHandler().post(new ResetStateRunnable(HotelDetailsActivity.this));
                }
            }
            if(!success){
                getHandler().post(new HideProgressReloadRunnable(HotelDetailsActivity.this));
            }
        } else {
            HotelDetailsResponse detailResponse = (HotelDetailsResponse) response;
            // The detail fields are copied into hotelBookingData before the update task is posted,
            // so the data is complete by the time the task runs.
            if(detailResponse.getResultCode() == 0) {
                hotelBookingData.setHotelAddress(detailResponse.getHotelAddress());
                hotelBookingData.setPostalCode(detailResponse.getHotelPostalCode());
                hotelBookingData.setPhoneNumber(detailResponse.getHotelPhone());
                hotelBookingData.setPropertyDescription(detailResponse.getHotelDescription());
                hotelBookingData.setAmenities(detailResponse.getAmenities());
                hotelBookingData.setImageUrls(detailResponse.getFeatures());
                hotelBookingData.setSessionCookie(detailResponse.getSessionToken());
                hotelBookingData.setRooms(detailResponse.getRooms());
                getHandler().post(new HotelDetailsUpdateTask(HotelDetailsActivity.this, detailResponse));
            }
            // The debug logging runs whatever the result code is and walks both the amenities and
            // the image URLs of the response.
            if(DebugLog.isDebugEnabled()) {
                for(Amenity amenity : detailResponse.getAmenities()) {
                    DebugLog.logDebug(TAG, "amenity: " + amenity.getDescription());
                }
                for(String imageUrl : detailResponse.getFeatures()) {
                    DebugLog.logDebug(TAG, "image url: " + imageUrl);
                }
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        // Search mode also posts HideProgressRunnable; it is queued before ShowFailureRunnable,
        // which is posted in both modes.
        if (hasSearchParams) {
            getHandler().post(new HideProgressRunnable(this));
        }
        getHandler().post(new ShowFailureRunnable(this));
    }

    /**
     * Requires hotelBookingData with a partner name, selected hotel, check-in and check-out.
     * Parameters are appended straight after the base URL, so the query is only well formed if
     * that URL already ends with a query separator.
     */
    public void startBookingRequest() {
        String bookingWithHotelsCamBaseUrl = AppConstants.getInstance().getBookingBaseUrl();
        StringBuffer builder = new StringBuffer()
                .append(bookingWithHotelsCamBaseUrl)
                .append("version=1.2")
                .append("&partner=")
                .append(UrlEncoder.encode(hotelBookingData.getPartnerName()))
                .append("&externalHotelId=")
                .append(Long.toString(hotelBookingData.getSelectedHotel().getHotelId()))
                .append("&hrnQuoteKey=")
                .append(UrlEncoder.encode(hotelBookingData.getSelectedHotel().getHrnQuoteKey()));
        // Dates are written in the ISO date pattern with a US formatter, so the device locale does
        // not change them.
        DateFormatter dateFormatter = DateUtils2.newUsFormatter(DatePattern.ISO_DATE);
        String checkIn = dateFormatter.format(hotelBookingData.getCheckIn().getTime());
        String checkOut = dateFormatter.format(hotelBookingData.getCheckOut().getTime());

        // The number of rooms is always 1 and the number of guests is sent as adults; the currency
        // comes from the app settings and is URL-encoded.
        String bookingUrl = builder.append("&checkInDate=")
                .append(checkIn)
                .append("&checkOutDate=")
                .append(checkOut)
                .append("&adultsNum=")
                .append(Integer.toString(hotelBookingData.getNumOfGuests()))
                .append("&numOfRooms=")
                .append("1")
                .append("&currencyCode=")
                .append(UrlEncoder.encode(AppSettings.getInstance(getBaseContext()).getBookingCurrency()))
                .toString();

        // This creates or reuses the request the same way startDetailsRequest does.
        if (bookingRequest == null) {
            bookingRequest = new BookingRequest(bookingUrl);
            bookingRequest.setUseCache(true);
        } else {
            bookingRequest.setUrl(bookingUrl);
        }
        bookingRequest.setListener(this);
        bookingRequest.start(this);
    }


    @Override
    public void onBackPressed() {
        // A fragment on the back stack is popped first, and only an empty stack lets the activity
        // close.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_details);
        // The loader is created before any request starts, so later callbacks find it in place.
        loadTask =  createLoadTask();
        detailsLoaded = false;

        // Booking data and availability params are checked one after the other, and each that is
        // present starts its own request on the shared BookingRequest.
        hotelBookingData = HotelBookingIntents.getBookingData(getIntent(), HotelBookingData.class);
        if (hotelBookingData != null) {
            startBookingRequest();
        }
        requestParams = HotelBookingIntents.getAvailabilityParams(getIntent());
        if (requestParams != null) {
            hasSearchParams = true;
            startDetailsRequest();
        }
        if(getIntent() == null) {
            finish();
        } else {
            // The book button stays disabled and the details stay invisible until populateDetails
            // runs.
            View btnBook = findViewById(R.id.btn_book);
            btnBook.setEnabled(false);
            btnBook.setOnClickListener(new HotelDetailsClickListener(this));
            findViewById(R.id.details).setVisibility(View.INVISIBLE);
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            // Configures the custom pager; the touch listener and the page click listener both
            // point back to this activity.
            viewPager.setRemoveViews(true);
            viewPager.setOffscreenPageLimit(4);
            viewPager.setXDiffToYDiffFactor(2.5f);
            viewPager.setOnTouchListener(new OverlayTouchListener(this));
            pageClickListener = new OpenImagesClickListener(this);
            viewPager.setOnClickListener(pageClickListener);
            setupActionBar();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only once hotelBookingData exists is the title replaced with a name and star view.
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other options, including the
        // title and up-arrow flags that setupActionBar set.
        if (hotelBookingData != null) {
            HotelAvailability selectedHotel = hotelBookingData.getSelectedHotel();
            View customView = createStarsTitleView(selectedHotel.getHotelName(), (float) selectedHotel.getStarRating());

            ActionBar actionBar = getSupportActionBar();
            actionBar.setCustomView(customView);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops image rotation, cancels any request still running and clears the set of loaded
        // image URLs before the base class is destroyed.
        stopAutoScroll();
        detailsLoaded = false;
        if (bookingRequest != null) {
            bookingRequest.cancel();
        }
        if(loadTask!=null) {
            loadTask.setEnabled(true);
        }
        loadedImageUrls.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button takes the same path as the back key; super is still called
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rotation stops while the activity is not visible, and the loader is flushed.
        stopAutoScroll();
        if(loadTask!=null) {
            loadTask.flush();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume the loader is cleared. Auto-scroll is not restarted here.
        if(loadTask!=null) {
            loadTask.clear();
        }
    }
    
    
}
