/*
 * Backs a pick dialog with autocomplete results fetched through an AutoCompleteManager. When a
 * touch is released on the bound TextView, a FilterableSingleChoiceDialog opens, fed by this
 * adapter. Text typed in the dialog runs CustomFilter: it cancels the manager's previous task,
 * asks for new matches, keeps those whose AutoCompleteResultValidator accepts the lowercased text,
 * and publishes them into dataList. mRequestListener shows and hides the dialog's progress bar
 * through mDialog, and only showDialog sets mDialog. Picking an item passes it to the
 * AutoCompleteListener and writes its toString into the TextView.
 */
package com.welderel.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.utils.AutoCompleteManager;
import com.welderel.utils.Wlg;

import java.util.ArrayList;
import java.util.List;

public class JsonAdapter<T> extends BaseAdapter implements Filterable 
{
	private static final String TAG = JsonAdapter.class.getName();
	
	protected CustomFilter filter = new CustomFilter();
	protected List<T> dataList = new ArrayList<T>();
	private AutoCompleteManager<T> jsonManager = null;
	private FilterableSingleChoiceDialog mDialog;
    private AutoCompleteListener<T> listener;
	private TextView textview;
	protected Context ctx;
    
    public class CustomFilter extends Filter 
    {
    	/**
    	 * Last lowercased text that was filtered. New text that equals it after trimming returns
    	 * null, so publishResults keeps the current dataList.
    	 */
    	private String mSearchParam; 	
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults defaultRes = null;
        	// A null result tells publishResults not to replace dataList; it still calls
        	// notifyDataSetChanged.
        	if(constraint == null)
            {
                return defaultRes;
            }
            
            String searchParam = String.valueOf(constraint).toLowerCase();
            if (mSearchParam != null && mSearchParam.equals(searchParam.trim()))
            {
                return defaultRes;
            }
            
            mSearchParam = searchParam;
            FilterResults res = new FilterResults();
            List<T> newList = new ArrayList<T>();
            if(jsonManager != null)
            {
                // The previous request is cancelled first, so only the request for the newest text
                // keeps running.
                jsonManager.cancelLastTask();
            	// The returned list is used at once, on the Filter's worker thread;
            	// mRequestListener lets the manager report the request's start and end.
            	newList = jsonManager.autoCompleteRequest(searchParam, mRequestListener);
            }
            
            int oldSize = newList.size();
            List<T> filteredList = new ArrayList<T>(); 
            for(int i=0; i<oldSize; i++)
        	{
            	// Every result must implement AutoCompleteResultValidator, or this cast throws
            	// ClassCastException.
            	AutoCompleteResultValidator validator = (AutoCompleteResultValidator) newList.get(i);
        	    if ( validator.isValidForParam(searchParam) )
        	    {
        	    	filteredList.add(newList.get(i));
        	    }
        	}
            
            res.count = filteredList.size();
            res.values = filteredList;
            
            Wlg.d(TAG, searchParam);
            return res;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults filteredList) 
        {
            if (filteredList != null)
            {
            	// publishResults runs on the UI thread, so dataList is only swapped here and the
            	// list views never see a half-built list.
            	dataList = (List<T>) filteredList.values;
            	if (Wlg.isDebugEnabled())        	
                    Wlg.d(TAG, String.valueOf(constraint));
            }
            notifyDataSetChanged();
        }
    }

    public JsonAdapter(Context context) 
    {
    	ctx = context;
    }
    
    public void setJsonManager(AutoCompleteManager<T> manager,TextView textview,AutoCompleteListener<T> listener)
    {
    	// Same as the four-argument overload, using the fixed hint "Select city".
    	setJsonManager(manager, textview, listener, "Select city");
    }
    
    public void setJsonManager(AutoCompleteManager<T> manager,TextView textview,AutoCompleteListener<T> listener,final String hint)
    {
    	this.jsonManager = manager;
    	this.listener = listener;
    	if(textview != null)
    	{
	    	// The field itself never takes focus. Input goes through the dialog that opens when a
	    	// touch is released on it.
	    	textview.setFocusable(false);
	    	textview.setHint(hint);
	    	this.textview = textview;
	    	textview.setOnTouchListener(new View.OnTouchListener() {
	    		@Override
	    		public boolean onTouch(View v, MotionEvent event) {
	    			// Only the TextView currently stored in the field opens the dialog. Returning
	    			// false leaves the touch event unconsumed.
	    			if(event.getAction()==MotionEvent.ACTION_UP && JsonAdapter.this.textview == v)
	    			{
	    				showDialog(0, hint);
	    			}
	    			return false;
	    		}
	    	});
    	}
    }

	@Override
	public int getCount() 
	{
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) 
    {
		if ( item == null)
		{
			// A new row is inflated only when no recycled view is offered.
			item = LayoutInflater.from(ctx).inflate(R.layout.simple_list_item_1, null);
		}
		
        TextView itemText = (TextView) item.findViewById(R.id.text1);
        itemText.setText(dataList.get(position).toString());
        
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
	
	public void showDialog(int position, String hint)
	{
		FilterableSingleChoiceDialog.ActionListener listener = new FilterableSingleChoiceDialog.ActionListener() 
        {	
            @Override
            public void onClick(DialogInterface dialog, int which, Object obj) 
            {
                FilterableSingleChoiceDialog d = (FilterableSingleChoiceDialog) dialog;
				d.hideVirtualKeyboard();
				dialog.dismiss();
                
                if(obj != null)
                {
                	@SuppressWarnings("unchecked")
					T res = (T) obj;
                	// The listener is called without a null check, so setJsonManager must have
                	// been given a non-null listener.
                	JsonAdapter.this.listener.onAutocompleteDone(res);
                	
                	if(textview != null)
                	{
                		textview.setText(res.toString());
                	}
                }
            }
        };
		
        // Each call builds a new dialog and replaces mDialog. Progress callbacks therefore reach
        // the most recently shown dialog.
        mDialog = new FilterableSingleChoiceDialog(ctx, this, listener, hint);
		mDialog.show();
	}
	
	private NetworkRequestEventListener mRequestListener = new NetworkRequestEventListener() 
    {
        @Override
        public void networkRequestInitiated() 
        {
            Wlg.d(TAG, "Network request started");
            // mDialog is only set by showDialog, so the manager must not report a request before a
            // dialog has been shown.
            mDialog.showProgressBar();
        }
        
        @Override
        public void networkRequestFinished() 
        {
            Wlg.d(TAG, "Network request finished");
            mDialog.hideProgressBar();
        }
    };
	
	/**
	 * Result types given to this adapter must implement this interface, because CustomFilter casts
	 * every result to it.
	 */
	public interface AutoCompleteResultValidator
	{
		public boolean isValidForParam(String param);
	}
	
	public interface AutoCompleteListener<T>
	{
		public void onAutocompleteDone(T obj);
	}
	
	public interface NetworkRequestEventListener
	{
        public void networkRequestInitiated();
        public void networkRequestFinished();
	}
}
