/*
 * Defers a drawer selection: when run, it passes the stored list position to selectDrawerItem on
 * the listener's activity.
 */
package com.welderel.base;

class ItemClickRunnable implements Runnable {
	final DrawerItemClickListener listener;
	final int position;

	ItemClickRunnable(DrawerItemClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run()
	{
		listener.activity.selectDrawerItem(position);
	}
}
