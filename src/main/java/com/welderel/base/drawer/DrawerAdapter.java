/*
 * Renders drawer entries as headline rows (type 0) or navigation rows (type 1), each inflated from
 * its own layout and titled from DrawerItem.getTitle. The items list is handed to ArrayAdapter as
 * well, but count and items come from the overrides here, and an item's position doubles as its
 * id.
 */
package com.welderel.base.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welderel.R;

import java.util.ArrayList;

public class DrawerAdapter extends ArrayAdapter
{
	private ArrayList<DrawerItem> items;
	private final int viewTypeCount = 2;
	private LayoutInflater inflater;
	
	DrawerViewHolder holder ;

	public DrawerAdapter(Context context, ArrayList<DrawerItem> items)
	{
		super(context, R.layout.item_view_drawer_headline, items);

		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	public DrawerItem getDrawerItem(int position)
	{
		return items.get(position);
	}


	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getDrawerItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		DrawerItem item = items.get(position);
		// Unknown types fall back to the headline layout, which keeps every row within the two
		// view types reported by getViewTypeCount.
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
		DrawerItem item = items.get(position);
		int type = getItemViewType(position);

		holder = new DrawerViewHolder();
		if (convertView == null)
		{
			switch(type)
			{
			case 0:
				convertView = inflater.inflate(R.layout.item_view_drawer_headline, null);
				holder.titleText = (TextView)convertView.findViewById(R.id.drawer_item_headline_text);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.item_view_drawer_navigation, null);
				holder.titleText = (TextView)convertView.findViewById(R.id.drawer_item_navigation_text);
				break;
			}
			// Storing the holder lets a recycled view skip the findViewById lookups. A view is
			// reused only for a row of its own type, so the cached titleText matches the row's
			// layout.
			convertView.setTag(holder);
		}
		else
		{
			holder = (DrawerViewHolder)convertView.getTag();
		}

		switch(type)
		{
		case 0:
			holder.titleText.setText(item.getTitle());
			break;
		case 1:
			holder.titleText.setText(item.getTitle());
			break;
		}

		return convertView;
	}
}
