/*
 * Expands or collapses the additional info block on click and swaps the toggle icon to match: a
 * left arrow while the block is shown, a down arrow while it is hidden.
 */
package com.welderel.booking;

import android.view.View;
import android.widget.ImageView;

import com.welderel.R;

class ToggleInfoClickListener implements View.OnClickListener{
		
		final BookingReservationActivity activity;
		
		ToggleInfoClickListener(BookingReservationActivity activity) {
			this.activity = activity;
        }
	
	@Override
	public void onClick(View v) {
		View addInfo = activity.findViewById(R.id.add_info);
		ImageView image = (ImageView) activity.findViewById(R.id.toggle_icon);
		// Only GONE counts as collapsed; a block that is INVISIBLE is treated as shown and gets
		// hidden.
		if (addInfo.getVisibility() == View.GONE) {
			addInfo.setVisibility(View.VISIBLE);
			image.setImageResource(R.drawable.arrow_drop_left);
		} else {
			image.setImageResource(R.drawable.arrow_drop_down);
			addInfo.setVisibility(View.GONE);
		}
		
	}

}
