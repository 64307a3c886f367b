/*
 * Adapter for a hotel's room choices. Each room row shows the room type, an optional promotion
 * panel, and a price equal to the floored average of the room's promo rates, with the user's
 * currency symbol. One extra blank, disabled item follows the last room. getItemViewType and
 * getViewTypeCount give that footer its own view type, so room rows and the footer are never
 * recycled into each other. getItem and getItemId read the rooms list directly and must not be
 * called for the footer position.
 */
package com.welderel.hotelbooking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galletix.booking.RoomAvailability;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.ui.NumberFormatHelper;
import com.welderel.utils.StringUtils;

import java.text.NumberFormat;
import java.util.List;

public class RoomListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference. Changes to it need notifyDataSetChanged.
     */
    private List<RoomAvailability> rooms;
    private final int priceColor;
    private final int promoPriceColor;
    private NumberFormat priceFormat;

    public RoomListAdapter(Context context, List<RoomAvailability> rooms) {
        this.context = context;
        this.rooms = rooms;
        this.priceColor = context.getResources().getColor(R.color.hotel_list_price);
        this.promoPriceColor = context.getResources().getColor(R.color.hotel_list_price_special);
    }

    /**
     * Arithmetic mean of the rates, or 0 for a null or empty array. Example: {100, 110, 121} sums
     * to 331, and 331 / 3 is about 110.33, which getView floors to 110.
     */
    private float averageRate(float[] rates) {
        float rate = 0.0f;
        final int count = rates != null ? rates.length : 0;
        if (count > 0) {
            for (int n = 0; n < count; ++n) {
                rate += rates[n];
            }
            rate /= count;
        }
        return rate;
    }

    private String formatPrice(String currencyPrefix, double price) {
        NumberFormat priceFormat = this.priceFormat;
        if (priceFormat == null) {
            priceFormat = NumberFormatHelper.oneDecimalFormat();
            this.priceFormat = priceFormat;
        }
        return NumberFormatHelper.formatWithPrefix(priceFormat, currencyPrefix, price);
    }

    @Override
    public int getCount() {
        // One extra trailing item serves as an empty footer view
        return rooms.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the unique key, so two different keys can produce the same id.
        return rooms.get(position).getRoomUniqueKey().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is at position rooms.size() and has type 1. Every room row has type 0.
        return position == (getCount() - 1) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every position except the last is a room.
        if (position != (getCount() - 1)) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.hotel_room_item, null);
            }
            final RoomAvailability room = rooms.get(position);
            final TextView typeTextView = (TextView) convertView.findViewById(R.id.txt_type);
            final TextView promoTextView = (TextView) convertView.findViewById(R.id.txt_promo);
            final View promotionPanel = convertView.findViewById(R.id.view_promo);
            final TextView priceTextView = (TextView) convertView.findViewById(R.id.txt_price);
            typeTextView.setText(room.getTypeDescription());
            // The promo panel and promo colour need both a non-empty promo rate array and a
            // non-empty description.
            if (room.getPromoRates() != null && room.getPromoRates().length > 0 && !StringUtils.isEmpty(room.getPromoDescription())) {
                promotionPanel.setVisibility(View.VISIBLE);
                priceTextView.setTextColor(this.promoPriceColor);
                promoTextView.setText(room.getPromoDescription());
            } else {
                promotionPanel.setVisibility(View.GONE);
                priceTextView.setTextColor(this.priceColor);
            }
            final String currencyPrefix = ServerUrlValidator.getUserCurrencySymbol(context);
            // Example: rates 99.5 and 100.5 average to 100.0, and floor leaves that unchanged.
            priceTextView.setText(formatPrice(currencyPrefix, Math.floor(averageRate(room.getPromoRates()))));
        } else {
            if (convertView == null) {
                // A bare View serves as the footer spacer. Since type 1 has its own recycling
                // pool, any convertView passed here is already such a View.
                convertView = new View(context);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Makes the footer unclickable. Every room row stays clickable.
        return position != (getCount() - 1);
    }
}
