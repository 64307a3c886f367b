/*
 * Handles a tap on a daily plan row by reading the row model from the owning fragment and
 * branching on its item number. 9 opens the off-channel dialog, 8 does nothing, and 7 starts an
 * intent that IntentFactory builds from the trip entry whose key equals the row subtitle. Any
 * other number highlights the row on tablets and shows its details.
 */
package com.welderel.ui.fragments.itinerary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welderel.ui.ItineraryRowModel;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentFactory;

class DailyPlanItemClickListener implements AdapterView.OnItemClickListener
{
    final DailyPlanRootFragment fragment;

    DailyPlanItemClickListener(DailyPlanRootFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(fragment.getLogTag(), "Item selected: " + position);
        }

        // Taps on a list with no adapter set are dropped before any row lookup, and a null row is
        // ignored the same way.
        if (fragment.listView.getAdapter() != null)
        {
            ItineraryRowModel rowItem = fragment.getPlanItemAt(position);
            if (rowItem != null)
            {
                int itemType = rowItem.getItemNumber();
                if (itemType == 9)
                {
                    fragment.showOffChannelDialog();
                }
                else if (itemType == 8)
                {
                    // Ignore
                }
                else if (itemType == 7)
                {
                    Intent intent = IntentFactory.createTrackedActionIntent(
                            fragment.trip.findEntryByKey(rowItem.getItemSubtitle()),
                            fragment.getActivity(), true);
                    if (intent != null)
                    {
                        // Started with request code 1, so the fragment's result callback sees it
                        // under that code; a null intent starts nothing.
                        fragment.startActivityForResult(intent, 1);
                    }
                }
                else
                {
                    // Highlight the clicked item, if there is an adapter
                    if (fragment.isTabletDevice() && fragment.adapter != null)
                    {
                        fragment.adapter.setPressedPosition(position);
                    }
                    // The tapped position is a raw list position, and toListPosition converts it
                    // before the detail lookup.
                    fragment.showItemDetails(fragment
                            .toListPosition(position));
                }
            }
        }
    }
}
