/*
 * Backs a list of weather cities with two row layouts. Type 0 rows show a headline title. Type 1
 * rows show the city name, the country, and either a delete area or a selected or normal
 * background. Count and items come from the cities list through the overrides here, not from
 * ArrayAdapter's own storage, which stays empty. setSelectedPosition stores the highlighted row
 * and refreshes the list, and each row's view holder is cached in that view's tag.
 */
package com.welderel.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderel.R;

import java.util.ArrayList;

public class WeatherCityAdapter extends ArrayAdapter
{
	private ArrayList<WeatherCityItem> cities;
	private Context context;
	private final int viewTypeCount = 2;
	private LayoutInflater inflater;
	/**
	 * Row to highlight, where -1 means none. As an unset int it starts at 0, so the first row
	 * counts as selected until this is set.
	 */
	private int selectedPosition;
	
	WeatherViewHolder holder ;

	public WeatherCityAdapter(Context context, ArrayList<WeatherCityItem> cities)
	{
		// getView below inflates its own layouts per row type instead of using this one.
		super(context, R.layout.item_view_weather_headline);

		this.cities = cities;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public WeatherCityItem getCity(int position)
	{
		return cities.get(position);
	}
	
	public int getSelectedPosition(){
		return selectedPosition;
	}

	public void setSelectedPosition(int position){
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return cities.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getCity(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		WeatherCityItem item = cities.get(position);
		// Any type other than 1 is drawn as a headline; for example, type 2 maps to 0.
		if (item.getType()==0) return 0;
		else if (item.getType()==1) return 1;
		else return 0; 
	}

	@Override
	public int getViewTypeCount()
	{
		return viewTypeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WeatherCityItem item = cities.get(position);
		int type = getItemViewType(position);

		if (convertView == null)
		{
			holder = new WeatherViewHolder();
			switch(type)
			{
			case 0:
				convertView = inflater.inflate(R.layout.item_view_weather_headline, null);
				holder.titleText = (TextView)convertView.findViewById(R.id.header_city_title);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.item_view_weather_navigation, null);
				holder.titleText = (TextView)convertView.findViewById(R.id.city_main_title);
				holder.subTitleText = (TextView)convertView.findViewById(R.id.city_sub_title);
				holder.rootView = (RelativeLayout)convertView.findViewById(R.id.root_view);
				holder.deleteLayout = (LinearLayout)convertView.findViewById(R.id.city_delete_layout);
				break;
			default:
				break;				
			}
			// A recycled view comes back carrying this holder, and the two reported view types
			// keep headline and navigation rows from being reused for each other.
			convertView.setTag(holder);
		}
		else
		{
			holder = (WeatherViewHolder)convertView.getTag();
		}

		switch(type)
		{
		case 0:
			holder.titleText.setText(item.getName());
			break;
		case 1:
			holder.titleText.setText(item.getName());
			holder.subTitleText.setText(item.getCountry());
			// Delete mode takes precedence over selection: the row shows the delete area and turns
			// gray whatever selectedPosition is.
			if(item.isDelete()){
				holder.deleteLayout.setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(Color.parseColor("#e0e0e0"));
			}
			else{
				holder.deleteLayout.setVisibility(View.GONE);
				if(selectedPosition != -1 && selectedPosition == position)
					convertView.setBackgroundResource(R.drawable.weather_list_item_selected);
				else
					convertView.setBackgroundResource(R.drawable.weather_list_item_normal);
			}
			break;
		default:
			break;
		}

		return convertView;
	}
}
