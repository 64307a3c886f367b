/*
 * Shows Yelp search results in rows of the platform's two-line list layout. The first line holds a
 * formatted string of position, business name and average rating; the second holds the first
 * address line. The business list is kept by reference, not copied.
 */
package com.welderel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welderel.yelp.YelpBusinessData;

import java.util.List;

class YelpBusinessAdapter extends BaseAdapter {
    final YelpSearchActivity activity;
    private Context context;
    private List<YelpBusinessData> businesses;

    public YelpBusinessAdapter(YelpSearchActivity yelpSearchActivity, Context context, List businesses) {
        super();
        this.activity =  yelpSearchActivity;
        this.context = context;
        this.businesses = businesses;
    }

    @Override
    public int getCount() {
        return this.businesses.size();
    }

    @Override
    public Object getItem(int position) {
        return this.businesses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay tied to a business when the list
        // changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) { 
            // A recycled row is reused as it is. Only a missing row is inflated, with no parent,
            // so nothing is attached here.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, null); 
        }
        YelpBusinessData business =  businesses.get(position);
        TextView nameTV = (TextView) convertView.findViewById(android.R.id.text1);
        TextView addressTV = (TextView) convertView.findViewById(android.R.id.text2);
        // Position is passed as is, so the first row shows index 0.
        nameTV.setText(this.context.getString(R.string.yelp_search_format_1d_index_2s_business_name_3s_stars, position, business.getName(), business.getAvgRating()));
        // String.valueOf turns a null address into the text "null" instead of throwing.
        addressTV.setText(String.valueOf(business.getAddress1()));
        return convertView;
    }
}
