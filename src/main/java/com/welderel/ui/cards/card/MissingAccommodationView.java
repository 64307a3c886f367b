/*
 * Parallax card that shows one hotel offer: name, address, star rating, a price with an optional
 * crossed-out regular price, and a gallery button when rich media exists. setupViews looks up the
 * child views, and onViewsInflated attaches this object as the click listener. bind then fills the
 * views from a NotificationAction and a hotel record, and it builds the hotel-availability
 * parameters from the action's check-in and check-out extras. A tap on the book button or on the
 * image starts hotel booking with those parameters, and the gallery button opens a web view. The
 * image download reports back through BitmapCallback, and failure handling and parallax attachment
 * are posted to the activity's handler as small Runnable tasks.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galletix.booking.HotelAvailabilityRequestParams;
import com.galletix.schemas.itinerary.NotificationAction;
import com.galletix.utils.DateUtils2;
import com.welderel.AutoResizeTextView;
import com.welderel.ParallaxState;
import com.welderel.ParallaxView;
import com.welderel.R;
import com.welderel.TripUtils;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.imageloader.BitmapCallback;
import com.welderel.imageloader.DownloadBitmapTask;
import com.welderel.ui.NumberFormatHelper;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentFactory;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;
import com.welderel.utils.json.networkobj.MissingAccommodationResponse;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

public class MissingAccommodationView extends ParallaxView implements View.OnClickListener, BitmapCallback {

    private Button bookNowButton;
    private RatingBar ratingBar;
    private TextView accommodationNameText;
    private TextView addressText;
    private AutoResizeTextView oldPriceText;
    private AutoResizeTextView newPriceText;
    private TextView previousStayButton;
    private NotificationAction itineraryItem;
    private HotelAvailabilityRequestParams requestParams;
    private ImageView dealImage;
    private ImageButton galleryButton;
    private String richMediaUrl;

    /**
     * Held through a WeakReference so that this view does not keep the home activity alive; get()
     * can return null.
     */
    protected WeakReference<HomeTabsRootActivity> activityRef;

    public MissingAccommodationView(Context context, HomeTabsRootActivity activity) {
        super(context);
        activityRef = new WeakReference<>(activity);

    }

    private String formatPrice(String currencySymbol, double price) {
        return NumberFormatHelper.formatWithPrefix(NumberFormatHelper.oneDecimalFormat(), currencySymbol, price);
    }

    private void buildRequestParams(MissingAccommodationResponse.Hotel hotel) {
        Date fromDate = DateUtils2.parseTimestamp(itineraryItem.getExtra("checkInDate"));
        Calendar cIn = Calendar.getInstance();
        // Check-in and check-out are copied into Calendar objects because the request parameters
        // take Calendars.
        cIn.setTime(fromDate);

        Date toDate = DateUtils2.parseTimestamp(itineraryItem.getExtra("checkOutDate"));
        Calendar cOut = Calendar.getInstance();
        cOut.setTime(toDate);

        // Uses the hotel's coordinates, the city name, the state and country codes and the
        // provider hotel id.
        requestParams = new HotelAvailabilityRequestParams(hotel.location.lon, hotel.location.lat, hotel.location.city.name, hotel.location.state.code, hotel.location.country.code,
                cIn, cOut, 1, 0, null, null, null, true, true, false, hotel.providerHotelId);
    }

    private void loadImage(String imageUrl) {
        // Skips the download when the parallax image view is absent or the URL is blank.
        if (parallaxImage == null || !TripUtils.isNotBlank(imageUrl)) {
            return;
        }
        // The task loads the image into parallaxImage and reports back to this view through
        // onBitmapLoaded or onLoadFailed.
        DownloadBitmapTask t = new DownloadBitmapTask(imageUrl, parallaxImage, this);
        t.execute();
    }

    private void initViews() {
        ratingBar = (RatingBar)findViewById(R.id.mac_accomodation_rating_bar);
        ratingBar.setEnabled(false);
        bookNowButton = (Button)findViewById(R.id.mac_book_now_button);
        previousStayButton = (TextView)findViewById(R.id.mac_previous_stay_btn);
        accommodationNameText = (TextView)findViewById(R.id.mac_accomodation_name_text);
        addressText = (TextView)findViewById(R.id.mac_accomodation_address_text);
        oldPriceText = (AutoResizeTextView)findViewById(R.id.mac_book_pricing_old);
        // Adds the strike-through flag while keeping the existing paint flags, so the regular
        // price appears crossed out.
        int oldFlags = oldPriceText.getPaintFlags();
        oldPriceText.setPaintFlags(oldFlags | Paint.STRIKE_THRU_TEXT_FLAG);

        newPriceText = (AutoResizeTextView)findViewById(R.id.mac_book_pricing_new);
        dealImage = (ImageView)findViewById(R.id.mac_parallax_deal_img);
        galleryButton = (ImageButton)findViewById(R.id.mac_view_gallery_img_btn);
    }

    private void bookHotel() {
        // The booking screen opens only when the network check passes; without network the method
        // does nothing else.
        if(NetworkUtils.checkNetworkShortToast()){
            HomeTabsRootActivity act = activityRef.get();
            if(act != null) {
                act.trackScreen("MissingAccommodations-BookHotel");
            }
            Intent hotelBookingIntent = HotelBookingIntents
                    .newDetailsIntent(context);
            hotelBookingIntent.putExtra("com.welderel.current_app.div.session_id", "S_EML");
            // requestParams is set only by bind, and only when bind received a non-null action.
            HotelBookingIntents.putAvailabilityParams(hotelBookingIntent, requestParams);
            // CLEAR_TOP brings an existing booking activity in the task to the front and closes
            // the activities above it, instead of stacking another one.
            hotelBookingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(hotelBookingIntent);
        }
    }

    @Override
    protected void setupViews() {
        initViews();
    }

    @Override
    public void onBitmapLoaded(Bitmap bm) {
        DebugLog.logInfo(this.getClass().getSimpleName(), "Image downloed successfuly");

    }

    @Override
    public void onLoadFailed() {
        // The loader is hidden through PostFailureTask posted to the activity's handler; the cast
        // requires the context to be a RootActivity.
        DebugLog.logInfo(this.getClass().getSimpleName(), "Failed to download image from server");
        ((RootActivity)context).getHandler().post(new PostFailureTask(this));
    }

    public void bind(NotificationAction itineraryItem, MissingAccommodationResponse.Hotel hotel, int pos, int size) {
        this.itineraryItem = itineraryItem;
        if(hotel.name != null){
            this.accommodationNameText.setText(hotel.name);
        }
        // The address joins the location name and the state name with a space; e.g. "Downtown" and
        // "Texas" give "Downtown Texas", and a state alone gives " Texas" with a leading space.
        String address = "";
        if(hotel.location.name != null && StringUtils.isNotEmpty(hotel.location.name)){
            address = hotel.location.name;
        }
        if(hotel.location.state != null && StringUtils.isNotEmpty(hotel.location.state.name)){
            address += " " + hotel.location.state.name;
        }
        addressText.setText(address);

        // previouslyBooked is text: anything other than a case-insensitive "true", null included,
        // hides the previous-stay button, and bind never shows it again.
        if(!Boolean.parseBoolean(hotel.previouslyBooked)){
            previousStayButton.setVisibility(View.GONE);
        }

        if(hotel.starRating != null){
            // The star rating arrives as text; text that is not a number throws
            // NumberFormatException.
            ratingBar.setRating(Float.parseFloat(hotel.starRating));
        }

        // Only the first image is loaded.
        if(hotel.images.length > 0){
            loadImage(hotel.images[0].url);
        }

        // With a discount, the discounted price goes into the main price view, and the regular
        // price moves to the crossed-out view together with the deal badge; without one, both are
        // hidden. Prices are cast to int before formatting, so 129.99 is formatted as 129.
        if(hotel.rates != null){
            MissingAccommodationResponse.Rate regularPrice = hotel.getRegularPrice();
            MissingAccommodationResponse.Rate discountPrice = hotel.getDiscountPrice();
            String newPrice = formatPrice(TripUtils.getUserCurrencySymbol(context), (int) regularPrice.value);
            newPriceText.setAutoResizeText(newPrice);

            if(discountPrice != null){
                newPriceText.setAutoResizeText(formatPrice(TripUtils.getUserCurrencySymbol(context), (int) discountPrice.value));
                oldPriceText.setAutoResizeText(newPrice);
                dealImage.setVisibility(View.VISIBLE);
                oldPriceText.setVisibility(View.VISIBLE);
            }else{
                oldPriceText.setVisibility(View.GONE);
                dealImage.setVisibility(View.GONE);
            }
        }

        // The booking parameters are built only when the action passed to bind is non-null.
        if(this.itineraryItem != null){
            buildRequestParams(hotel);
        }

        //Add rich media url to view gallery
        if(hotel.richMediaUrl != null){
            DebugLog.logDebug(this.getClass().getSimpleName(), "has rich media url");
            // The gallery button is only ever made visible here; a hotel without rich media leaves
            // the visibility set by the layout.
            this.richMediaUrl = hotel.richMediaUrl;
            galleryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onParallaxAttached(ParallaxState p) {
        ((RootActivity)context).getHandler().post(new PostUiEventTask(this, p));
    }

    @Override
    protected void onViewsInflated() {
        // All four clickable views share this object as their listener, and onClick tells them
        // apart by comparing the view.
        bookNowButton.setOnClickListener(this);
        parallaxImage.setOnClickListener(this);
        previousStayButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
    }

    @Override
    protected int getParallaxImageId() {
        return R.id.mac_parallax_img;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.missing_accommodations_parrallax_view;
    }

    @Override
    public void onClick(View v) {
        //book now clicked
        if(v.equals(bookNowButton)) {
            bookHotel();
            //previously booked
        }else if(v.equals(previousStayButton)){

            //image clicked
        }else if(v.equals(parallaxImage)){
            bookHotel();
            //gallery clicked
        } else if (v.equals(galleryButton) && richMediaUrl != null){
            WebviewRootActivity.startWebview(activityRef.get(), richMediaUrl, accommodationNameText.getText().toString(), 0,true);
        }

    }

    @Override
    public void onLoadStart() {
        //No implementation needed
    }

}
