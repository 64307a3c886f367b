/*
 * Shows itineraries in an Android list, drawing each ItineraryListItem from one of two layouts:
 * the disabled layout once the item's end date has passed by the clock from the settings manager's
 * getSyncStatus, otherwise the normal one. getItemViewType picks the layout. getView inflates a
 * layout only when no recycled view is given, then fills in the icon and three text rows.
 */
package com.welderel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ItinariesListAdapter extends BaseAdapter
{

	/**
	 * Filled with the caller's items in the constructor, so later changes to the caller's list do
	 * not change what the adapter shows.
	 */
	private List<ItineraryListItem> mItems = new ArrayList<ItineraryListItem>();
	private final Context mContext;

	private final SettingsManager mSettingsManager;

	public ItinariesListAdapter(Context context, List<ItineraryListItem> itineraries)
	{		
		this.mContext = context;
		mSettingsManager = SettingsManager.getInstance(mContext);
		
		mItems.addAll(itineraries);
	}

	@Override
	public int getCount()
	{
		return this.mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItineraryListItem item = this.mItems.get(position);

		View layout = convertView;
		
		// Because getViewTypeCount returns 2, the list hands back only a recycled view of the same
		// type, so convertView can be reused without inflating again.
		if (this.getItemViewType(position) == 0)
		{
			if (convertView == null)
			{
				layout = LayoutInflater.from(this.mContext).inflate(R.layout.trips_list_item_disabled, null);
			}			
		}
		else 
		{
			if (convertView == null)
			{				
				layout = LayoutInflater.from(this.mContext).inflate(R.layout.trips_list_item, null);
			}
		}
		
		ImageView iconView = (ImageView) layout.findViewById(R.id.icon);
		iconView.setImageResource(item.getImage(mSettingsManager.getSyncStatus()));

		TextView titleView = (TextView) layout.findViewById(R.id.trip_upper_text);
		// Rows 0 to 2 must exist; getItineraryList always builds exactly three.
		titleView.setText(item.getRows().get(0));

		TextView destText = (TextView) layout.findViewById(R.id.trip_middle_text);
		destText.setText(item.getRows().get(1));

		TextView bottomText = (TextView) layout.findViewById(R.id.trip_bottom_text);
		bottomText.setText(item.getRows().get(2));

		return layout;
	}

	@Override
	public int getItemViewType(int position) {
		ItineraryListItem item = this.mItems.get(position);
		return (item.isInPast(mSettingsManager.getSyncStatus())) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
