/*
 * Content changes drive the state here. Each setContentView ends in onSupportContentChanged, which
 * finds the ListView, attaches the empty view and click listener, and reattaches the kept adapter.
 * setListAdapter and onRestoreInstanceState first load a default layout if no ListView exists yet.
 */
package com.welderel;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Gives an AppCompatActivity list behaviour. The content must contain a ListView with id
 * android.R.id.list, or onSupportContentChanged throws.
 */
public class ListActivitySupport extends AppCompatActivity
{
	private Handler handler = new Handler();
	private boolean contentLoaded;

	protected ListAdapter adapter;
	protected ListView listView;

	private Runnable refreshRunnable = new ListViewFocusRunnable( this );
	private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener( this );

	private void ensureListView()
	{
		if ( listView == null )
		{
			// setContentView leads to onSupportContentChanged, which assigns listView. Without
			// this step, setListAdapter would call setAdapter on null.
			setContentView( R.layout.android_default_list_content_simple );
		}
	}

	public void setListAdapter( ListAdapter adapter )
	{
		synchronized ( this )
		{
			ensureListView();
			this.adapter = adapter;
			listView.setAdapter( adapter );
		}
	}

	/**
	 * Empty hook; subclasses override it to react to clicks.
	 */
	protected void onListItemClick( ListView listView, View view, int position, long id )
	{

	}

	@Override
	protected void onDestroy()
	{
		// Removes the posted focus runnable so it cannot run after the activity is destroyed.
		handler.removeCallbacks( refreshRunnable );
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState( Bundle state )
	{
		ensureListView();
		// The ListView must exist before super restores the saved view state into it.
		super.onRestoreInstanceState( state );
	}
	@Override
	public void onSupportContentChanged()
	{
		super.onSupportContentChanged();
		View emptyView = findViewById( android.R.id.empty );
		listView = (ListView) findViewById( android.R.id.list );

		if ( listView == null )
			throw new RuntimeException( "Your content must have a ListView whose id attribute is 'android.R.id.list'" );
		if ( emptyView != null ) listView.setEmptyView( emptyView );

		listView.setOnItemClickListener( itemClickListener );
		// From the second content change on, the new ListView gets the kept adapter back; on the
		// first pass there is nothing to reattach. The call to ensureListView inside
		// setListAdapter does nothing here because listView is already set.
		if ( contentLoaded )
		{
			setListAdapter( adapter );
		}
		handler.post( refreshRunnable );
		contentLoaded = true;
	}
}
