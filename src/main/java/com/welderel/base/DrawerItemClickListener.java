package com.welderel.base;

import android.view.View;
import android.widget.AdapterView;

import com.welderel.base.drawer.DrawerItem;

/**
 * This class is used as a OnItemClickListener for the drawer items.
 * when the user clicks a navigation item from the drawer, this handler will close the drawer and run selectDrawerItem() with a delay of 240ms.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener
{
	final MainActivity activity;

	DrawerItemClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	/* The click listener for ListView in the navigation drawer */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes activity.drawerItems directly, so that list must stay in the same order
		// as the adapter behind drawerList.
		DrawerItem selected = activity.drawerItems.get(position);
		// only navigation items (type 1) are selectable
		if (selected.getType() == 1) {
			// close the drawer, then select the item after a delay
			activity.drawerLayout.closeDrawer(activity.drawerList);
			// Posting means selectDrawerItem runs after this click returns, on mainHandler's
			// thread, once the close animation has had time to run.
			activity.mainHandler.postDelayed(new ItemClickRunnable(this, position), 240);
		}
	}
}
