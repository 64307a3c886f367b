/*
 * Lists landmark items by getText in a two-line row layout, and each row is enabled or disabled by
 * the item's isEnabled. setDataList sets both the shown list and fullList, the source that
 * filtering matches against. When setFilterable(true) has been called, CustomFilter keeps the
 * items whose lowercased text starts with the lowercased constraint. Otherwise it returns the
 * current dataList unchanged. A result with no matches invalidates the data set and leaves
 * dataList unchanged.
 */
package com.welderel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welderel.utils.Wlg;

import java.util.ArrayList;
import java.util.List;

public class LandmarksAdapter extends BaseAdapter implements Filterable 
{
	private static final String TAG = LandmarksAdapter.class.getName();
	
	protected CustomFilter filter = new CustomFilter();
	protected List<LandmarkItemListBase> dataList = new ArrayList<LandmarkItemListBase>();
	/**
	 * Holds the unfiltered list, so each search starts from all items rather than from the
	 * previous result. For example, after "par" a search for "p" can widen the list again.
	 */
	private List<LandmarkItemListBase> fullList = dataList;
	protected boolean isFilterable = false;
    protected Context ctx;
    
    public class CustomFilter extends Filter 
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults res = null;
        	if(constraint == null)
            {
            	res = null;
            }
            else
            {
	            String searchParam = String.valueOf(constraint).toLowerCase();
	
	            res = new FilterResults();
	            List<LandmarkItemListBase> filteredList = null; 
	            
	            // Case-insensitive prefix match on getText(): "par" keeps "Paris" but not "Le
	            // Parc". The candidates are the full list last given to setDataList.
	            if ( isFilterable )
	            {	
		            List<LandmarkItemListBase> source = fullList;
		            int oldSize = source.size();
	            	filteredList = new ArrayList<LandmarkItemListBase>(); 
		            for(int i=0; i<oldSize; i++)
		        	{
		        	    if ( source.get(i).getText().toLowerCase().startsWith(searchParam) )
		        	    {
		        	    	filteredList.add(source.get(i));
		        	    }
		        	}
	            }
	            else
	            {
	            	// When filtering is off, the result is the list already shown, so the count
	            	// equals the current dataList size.
	            	filteredList = dataList;
	            }
	            
	            res.count = filteredList.size();
	            res.values = filteredList;
	            
	            Wlg.i(TAG, searchParam);
	        }
            return res;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filteredList) 
        {
            if (filteredList != null)
            {
            	// No match keeps the previous dataList and calls notifyDataSetInvalidated instead.
            	// For example, "xyz" matching nothing leaves the old items in dataList.
            	if(filteredList.count > 0)
            	{
	            	dataList = (List<LandmarkItemListBase>) filteredList.values;
	            	notifyDataSetChanged();
            	}
            	else
            	{
            		notifyDataSetInvalidated();	
            	}
            	
            	Wlg.i(TAG, String.valueOf(constraint));
            }
        }
    }

    public LandmarksAdapter(Context context) 
    {
    	ctx = context;
    }
    
    public void setFilterable(boolean filterable)
    {
    	this.isFilterable	= filterable;
    }
    

	@Override
	public int getCount() 
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) 
    {
		if ( item == null)
		{
			// The two-line layout is used, but only its first text line is filled.
			item = LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_2, null);
		}
		
        TextView itemText = (TextView) item.findViewById(android.R.id.text1);
        itemText.setText(dataList.get(position).getText());
        
        return item;
    }
    
    @Override
    public Filter getFilter() 
	{
        return filter;
    }

	public void setFilter(CustomFilter filter) 
	{
		this.filter = filter;
	}
	
	/**
	 * The shown list and the filter's source are both reset to the given list object.
	 */
	public void setDataList(List<LandmarkItemListBase> list)
	{
		dataList = list;
		fullList = list;
	}
	
	@Override
	public boolean areAllItemsEnabled()
	{
		// Returning false makes the list ask isEnabled for each row, so disabled landmarks cannot
		// be selected.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		return dataList.get(position).isEnabled();
	}
	
	public interface LandmarkItemListBase
	{
		public String getText();
        public String getBookingRequestParams();
        public boolean isEnabled();
	}
}
