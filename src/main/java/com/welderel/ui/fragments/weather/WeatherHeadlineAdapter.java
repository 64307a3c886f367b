/*
 * Renders a list that mixes section headlines and city navigation rows from
 * WeatherForecastListItem objects. It inflates one layout per row type and caches each row's views
 * in a ViewHolder stored as the view's tag. setSelectedPosition highlights one navigation row at a
 * time and redraws the list.
 */
package com.welderel.ui.fragments.weather;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.ui.customviews.StableIdArrayAdapter;

import java.util.List;

public class WeatherHeadlineAdapter extends StableIdArrayAdapter<WeatherForecastListItem>
{
	/**
	 * Shared across getView calls, so it is only valid for the row currently being bound.
	 */
	private ViewHolder holder;
	/**
	 * -1 means no row is highlighted, since list positions start at 0.
	 */
	private int selectedPosition = -1;
	private int selectedColor;
	private int transparentColor;

	public WeatherHeadlineAdapter(Context context,
			List<WeatherForecastListItem> objects)
	{
		super(context, R.layout.item_view_weather_headline, objects);
		selectedColor = context.getResources().getColor(R.color.color_t10);
		transparentColor = context.getResources().getColor(android.R.color.transparent);
	}

	public void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
		// Redrawing rebinds every visible row, so the old highlight is cleared and the new one
		// painted.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Headline items map to 0 and navigation items to 1. Any other type falls back to 0 and is
		// drawn as a headline.
		return items.get(position).getType() == WeatherForecastListItem.TYPE_HEADLINE_ITEM ? 0
				: (items.get(position).getType() == WeatherForecastListItem.TYPE_NAVIGATION_ITEM ? 1 : 0);
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WeatherForecastListItem item = items.get(position);
		View view = convertView;
		int type = getItemViewType(position);
		// Since getViewTypeCount reports two types, the list only recycles a view into a row of
		// the same type, so the holder found in the tag matches this layout.
		if(view == null)
		{
			holder = new ViewHolder();

			switch(type)
			{
			case 0:
				view = inflater.inflate(R.layout.item_view_weather_headline, null);
				holder.title = (TextView)view.findViewById(R.id.header_city_title);
				break;
			case 1:
				view = inflater.inflate(R.layout.item_view_weather_navigation, null);
				holder.title = (TextView)view.findViewById(R.id.city_main_title);
				holder.subtitle = (TextView)view.findViewById(R.id.city_sub_title);
				holder.rootView = (RelativeLayout)view.findViewById(R.id.root_view);
				holder.deleteLayout = (LinearLayout)view.findViewById(R.id.city_delete_layout);
				break;

			default:
				break;
			}

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}

		switch(type)
		{
		case 0:
			holder.title.setText(item.getName());
			break;
		case 1:
			holder.title.setText(item.getName());
			holder.subtitle.setText(item.getCountry());
			// The background is set in both branches because a recycled row may still carry the
			// highlight from another position.
			if (selectedPosition == position)
			{
				holder.rootView.setBackgroundColor(selectedColor);
			}
			else
			{
				holder.rootView.setBackgroundColor(transparentColor);
			}
			
			break;
		default:
			break;
		}

		return view;
	}

	
}
