/*
 * Adapter that turns the provider's current hotel results into list rows: name, star rating,
 * from-price, a deal badge and struck-through base price for promoted hotels, a thumbnail, and an
 * optional distance to a landmark. Count and items come straight from the provider, so after the
 * provider refilters or resorts, notifyDataSetChanged must be called for the rows to update. Each
 * thumbnail ImageView carries a HotelThumbnailLoader in its tag, and the image cache delivers
 * bitmaps to it. The landmark is null until setLandmark is called, and while it is null the
 * distance text stays empty.
 */
package com.welderel.hotelbooking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galletix.booking.HotelAvailability;
import com.galletix.schemas.itinerary.Landmark;
import com.galletix.weather.ForecastSettings;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.ui.NumberFormatHelper;
import com.welderel.utils.GeoUtils;
import com.welderel.utils.StringUtils;
import com.welderel.utils.cache.CacheController;

import java.text.NumberFormat;

public class HotelListAdapter extends BaseAdapter {
    private final Context context;
    private final HotelSearchProvider provider;
    private Landmark landmark;
    /**
     * Cache that fetches thumbnails by URL and hands the bitmaps to a HotelThumbnailLoader target.
     */
    private CacheController<String, Void, Bitmap> imageLoader;
    private final int priceColor;
    private final int specialPriceColor;
    /**
     * Created on first use in formatPrice and reused for every later row.
     */
    private NumberFormat priceFormat;

    public HotelListAdapter(Context context, HotelSearchProvider provider,
                            CacheController<String, Void, Bitmap> imageLoader) {
        this.context = context;
        this.provider = provider;
        this.imageLoader = imageLoader;
        this.priceColor = context.getResources().getColor(R.color.hotel_list_price);
        this.specialPriceColor = context.getResources().getColor(R.color.hotel_list_price_special);
    }

    private double distanceTo(HotelAvailability hotel) {
        return GeoUtils.distanceToLandmark(hotel, this.landmark);
    }

    /**
     * Returns the loader stored in the view's tag. If the tag holds no loader, or holds one bound
     * to a different view, a new loader is made and stored. This keeps one loader per ImageView
     * across recycled rows.
     */
    private static final HotelThumbnailLoader getHolder(ImageView imageView) {
        Object tag = imageView.getTag();
        HotelThumbnailLoader holder = (tag instanceof HotelThumbnailLoader) ?
                (HotelThumbnailLoader) tag : null;
        if (holder != null) {
            // A tagged loader is reused only if its target is this same view.
            if (holder.getTarget() != imageView) {
                holder = null;
            }
        }
        if (holder == null) {
            holder = new HotelThumbnailLoader(imageView);
            imageView.setTag(holder);
        }
        return holder;
    }

    private String formatPrice(String currencyPrefix, double price) {
        NumberFormat priceFormat = this.priceFormat;
        if (priceFormat == null) {
            priceFormat = NumberFormatHelper.oneDecimalFormat();
            this.priceFormat = priceFormat;
        }
        // Callers floor the price before passing it, so 129.75 is formatted as 129.
        return NumberFormatHelper.formatWithPrefix(priceFormat, currencyPrefix, price);
    }

    private void loadThumbnail(HotelThumbnailLoader holder, String imageUrl) {
        if (holder != null) {
            // The cache is asked only for a valid URL. If the URL is invalid or offer returns
            // false, the view gets a transparent placeholder, so a recycled row never keeps the
            // previous hotel's picture.
            boolean found = ServerUrlValidator.isValidUrl(imageUrl) && imageLoader.offer(holder,
                    imageUrl, null, false);
            final ImageView imageView = holder.getTarget();
            if (!found && imageView != null) {
                imageView.setImageResource(R.drawable.transparent1x1);
            }
        }
    }

    /**
     * Takes effect on the next getView. Rows already on screen change only after
     * notifyDataSetChanged.
     */
    public void setLandmark(Landmark landmark) {
        this.landmark = landmark;
    }

    @Override
    public int getCount() {
        return provider.getCount();
    }

    @Override
    public Object getItem(int position) {
        return provider.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the hotel id as the row id.
        return provider.getItem(position).getHotelId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hotel_availability_list_item, null);
        }
        final HotelAvailability hotel = provider.getItem(position);
        // A non-empty promotion string marks a promoted hotel. Such a hotel gets the special price
        // colour and the deal badge.
        final boolean promoHotel = !StringUtils.isEmpty(hotel.getPromotion());
        // True when the base price and from-price differ. The check is an exact double comparison.
        final boolean fromPrice = hotel.getBasePrice() != hotel.getFromPrice();

        final TextView titleTextView = (TextView) convertView.findViewById(R.id.txt_title);
        final TextView distanceTextView = (TextView) convertView.findViewById(R.id.txt_distance);
        final TextView priceTextView = (TextView) convertView.findViewById(R.id.txt_price);
        final TextView basePriceTextView = (TextView) convertView.findViewById(R.id.txt_base_price);
        final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.rating);
        final ImageView thumbImageView = (ImageView) convertView.findViewById(R.id.img_thumb);
        final View specialBadge = convertView.findViewById(R.id.img_deal);
        final HotelThumbnailLoader holder = getHolder(thumbImageView);
        final String imageUrl = hotel.getImageUrl();
        // Stops any fade-in left over from the row's earlier use before a new image is requested.
        if (thumbImageView.getAnimation() != null) {
            thumbImageView.clearAnimation();
        }
        // A load is requested only when claimKey returns false for this URL.
        // HotelThumbnailLoader.onResult shows a result only if its key equals the holder's current
        // key.
        if (!holder.claimKey(imageUrl)) {
            this.loadThumbnail(holder, imageUrl);
        }
        titleTextView.setText(hotel.getHotelName());
        ratingBar.setRating(hotel.getStarRating());
        final String currencyPrefix = ServerUrlValidator.getUserCurrencySymbol(context);
        // Example: a from-price of 89.99 is floored and formatted as 89.
        priceTextView.setText(formatPrice(currencyPrefix, Math.floor(hotel.getFromPrice())));
        priceTextView.setTextColor(promoHotel ? specialPriceColor : priceColor);
        specialBadge.setVisibility(promoHotel ? View.VISIBLE : View.GONE);
        // Example: a promoted hotel with base 120 and from-price 95 shows 95 in the special colour
        // and 120 struck through. In every other case the base line is made INVISIBLE, so it still
        // keeps its space in the row.
        if (promoHotel && hotel.getBasePrice() != hotel.getFromPrice()) {
            basePriceTextView.setVisibility(View.VISIBLE);
            if (fromPrice) {
                basePriceTextView.setText(formatPrice(currencyPrefix, Math.floor(hotel.getBasePrice())));
                basePriceTextView.setPaintFlags(basePriceTextView.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                basePriceTextView.setText("");
            }
        } else {
            basePriceTextView.setText("");
            basePriceTextView.setVisibility(View.INVISIBLE);
        }
        if (landmark != null) {
            // The weather wind-unit setting also sets the distance unit. "MI" shows miles, and any
            // other value shows kilometres.
            if (TextUtils.equals("MI", AppSettings.getInstance(this.context).getWeatherWindUnit())) {
                distanceTextView.setText(
                        context.getString(R.string.hotel_search_format_1f_miles_from_2s_landmark_name,
                                distanceTo(hotel), landmark.getName()));

            } else {
                // The GeoUtils distance goes through milesToKilometers, so it is taken to be in
                // miles. For example, 2.0 becomes about 3.2 km.
                distanceTextView.setText(
                        context.getString(R.string.hotel_search_format_1f_km_from_2s_landmark_name,
                                ForecastSettings.milesToKilometers(distanceTo(hotel)),
                                landmark.getName()));
            }
        } else {
            distanceTextView.setText("");
        }
        return convertView;
    }
}
