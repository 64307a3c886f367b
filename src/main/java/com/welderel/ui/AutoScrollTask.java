/*
 * Advances a SlidingViewPager by one animated page, wrapping past the last page to 0, then reposts
 * the pager's scrollRunnable after 3000 ms; an empty adapter stops the cycle.
 */
package com.welderel.ui;

class AutoScrollTask implements Runnable
{
	final SlidingViewPager pager;
	
	AutoScrollTask(SlidingViewPager pager)
	{
		this.pager = pager;
	}

	@Override
	public void run() 
	{
		int count = pager.getAdapter().getCount();
		if ( count > 0 ) 
		{
			pager.pageIndex++;
			count--;
			if ( pager.pageIndex > count ) 
			{
				pager.pageIndex = 0;
			}
			pager.setPage( pager.pageIndex, true );
			pager.postDelayed( pager.scrollRunnable, 3000 );
		}
	}
}
