/*
 * Keeps the strip of city labels in step with the weather pager. While a page scrolls, the
 * container scrolls to that page's label plus the scroll fraction of the label's width. On
 * selection, the old label is restyled as unselected and the new one as selected. reset must be
 * called whenever the labels are rebuilt, so that position 0 counts as selected again.
 */
package com.welderel.ui.cards.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welderel.R;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public class WeatherCityPageListener implements OnPageChangeListener {
	private LinearLayout container;
	private View selectedView;
	private int selectedPosition = 0;
	private int lastScrolledPosition;

	public WeatherCityPageListener(LinearLayout container){
		this.container = container;
	}
	
	private View getChildView(int pos){
		return container.getChildAt(pos);
	}
	
	private void scrollToCity(View child, float offset){
		// E.g. a 200 px label at left 400 with offset 0.5 scrolls the container to 500; negative
		// positions are skipped.
		int diff = (int)(child.getWidth() * offset);            			
		int scrollPos = child.getLeft() + diff;
		if (scrollPos >= 0){
			container.scrollTo(scrollPos, 0);
		}
	}
	
	public void reset(){
		selectedView = null;
		lastScrolledPosition = 0;
		selectedPosition = 0;
		container.scrollTo(0, 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
        // The label view is cached per position and looked up again only when the scrolled
        // position changes.
        if (selectedView == null || lastScrolledPosition != position){
    		selectedView = getChildView(position);
	        lastScrolledPosition = position;
        }
        scrollToCity(selectedView, offset);
	}

	@Override
	public void onPageSelected(int position) {
		if (selectedPosition != position){
			if (selectedPosition != -1){
				TextView child = (TextView) getChildView(selectedPosition);
				child.setTextAppearance(child.getContext(), R.style.TextAppearance_14);
				child.setTextColor(child.getContext().getResources().getColor(R.color.color_t14));				
			}
			selectedPosition = position;
			TextView child = (TextView) getChildView(position);
			child.setTextAppearance(child.getContext(), R.style.TextAppearance_13);
			child.setTextColor(child.getContext().getResources().getColor(R.color.color_t2));
			scrollToCity(child, 0);
		}
	}
}
