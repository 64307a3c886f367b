/*
 * Handles taps on itinerary list rows and routes them by the row's item number to a tracked
 * action, the off-channel dialog, or the edit check for the tapped item.
 */
package com.welderel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.ui.ItineraryRowModel;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentFactory;

class ItineraryItemClickListener implements AdapterView.OnItemClickListener
{
	final DailyPlanActivity activity;

	ItineraryItemClickListener(DailyPlanActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (DebugLog.isDebugEnabled())
		{
			DebugLog.logDebug(DailyPlanActivity.logTag, "Item selected: " + position);
		}

		// Taps do nothing while the list has no adapter or no card exists at that position.
		if (activity.listView.getAdapter() != null)
		{
			final ItineraryRowModel card = activity.getCardAt(position);
			if (card != null)
			{
				int subtype = card.getItemNumber();
				if (subtype == 7)
				{
					final String itemSubTitle = card.getItemSubtitle();
					// The trip entry is looked up by the row's subtitle, and the result code 1
					// identifies this request when the result comes back; if no intent is
					// produced, nothing starts.
					final Intent requestIntent = IntentFactory.createTrackedActionIntent(activity.trip.findEntryByKey(itemSubTitle), activity.getBaseActivity(), true);
					if(requestIntent != null) activity.startActivityForResult(requestIntent, 1);
				}
				else if(subtype == 8)
				{
					//do nothing
				}
				else if(subtype == 9)
				{
					activity.showOffChannelDialog();
				}
				else
				{
					// On tablets the tapped row is first marked as pressed in the adapter, then
					// the item is checked for editing.
					if(activity.isTablet())
					{
						activity.adapter.setPressedPosition(position);
					}
					// The item at this position must be an ItineraryItem2, otherwise the cast
					// throws.
					activity.canEditItem((ItineraryItem2) activity.getItemAtPosition(position));
				}

			}
		}

	}
}
