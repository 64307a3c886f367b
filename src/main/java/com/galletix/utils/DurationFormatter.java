/*
 * Builds localized duration text from day, hour and minute counts by choosing a string resource
 * that matches which parts are present and whether each part is singular or plural. The chosen
 * resource is filled with the counts as strings through String.format. When no branch matches, for
 * example for all zeros or any negative value, the result is an empty string.
 */
package com.galletix.utils;

import android.content.Context;

import com.welderel.R;

public class DurationFormatter
{
	/*
	Format a item with days, hours, and minutes;
	return an empty if params are invalid
 */

	public String formatDuration ( Context context, final int days, final int hours, final int minutes )
	{
		String msg = null;
		Object[] args = null;

		// All three parts present. Each pair of the three if-tests picks one of eight resources,
		// according to whether each count is 1 or more.
		if ( days > 0 && hours > 0 && minutes > 0 )
		{
			if ( days == 1 && hours == 1 && minutes == 1 )
			{
				msg = context.getString ( R.string.format_day_hour_minute );
			} else if ( days == 1 && hours == 1 && minutes > 1 )
			{
				msg = context.getString ( R.string.format_day_hour_minutes );
			} else if ( days == 1 && hours > 1 && minutes == 1 )
			{
				msg = context.getString ( R.string.format_day_hours_minute );
			} else if ( days == 1 && hours > 1 && minutes > 1 )
			{
				msg = context.getString ( R.string.format_day_hours_minutes );
			} else if ( days > 1 && hours == 1 && minutes == 1 )
			{
				msg = context.getString ( R.string.format_days_hour_minute );
			} else if ( days > 1 && hours == 1 && minutes > 1 )
			{
				msg = context.getString ( R.string.format_days_hour_minutes );
			} else if ( days > 1 && hours > 1 && minutes == 1 )
			{
				msg = context.getString ( R.string.format_days_hours_minute );
			} else if ( days > 1 && hours > 1 && minutes > 1 )
			{
				msg = context.getString ( R.string.format_days_hours_minutes );
			}
			// Arguments follow the order of the parts in the resource: days, hours, then minutes.
			args = new Object[]{Integer.toString ( days ), Integer.toString ( hours ), Integer.toString ( minutes )};
		} else if ( days > 0 && hours == 0 && minutes > 0 )
		{
			if ( days == 1 && minutes == 1 )
			{
				msg = context.getString ( R.string.format_day_minute );
			} else if ( days == 1 && minutes > 1 )
			{
				msg = context.getString ( R.string.format_day_minutes );
			} else if ( days > 1 && minutes == 1 )
			{
				msg = context.getString ( R.string.format_days_minute );
			} else if ( days > 1 && minutes > 1 )
			{
				msg = context.getString ( R.string.format_days_minutes );
			}
			args = new Object[]{Integer.toString ( days ), Integer.toString ( minutes )};
		} else if ( days == 0 && hours > 0 && minutes > 0 )
		{
			if ( hours == 1 && minutes == 1 )
			{
				msg = context.getString ( R.string.format_hour_minute );
			} else if ( hours == 1 && minutes > 1 )
			{
				msg = context.getString ( R.string.format_hour_minutes );
			} else if ( hours > 1 && minutes == 1 )
			{
				msg = context.getString ( R.string.format_hours_minute );
			} else if ( hours > 1 && minutes > 1 )
			{
				msg = context.getString ( R.string.format_hours_minutes );
			}
			args = new Object[]{Integer.toString ( hours ), Integer.toString ( minutes )};
		} else if ( days == 0 && hours > 0 && minutes == 0 )
		{
			if ( hours == 1 )
			{
				msg = context.getString ( R.string.format_hour );
			} else if ( hours > 1 )
			{
				msg = context.getString ( R.string.format_hours );
			}
			args = new Object[]{Integer.toString ( hours )};
		} else if ( days == 0 && hours == 0 && minutes > 0 )
		{
			if ( minutes == 1 )
			{
				msg = context.getString ( R.string.format_minute );
			} else if ( minutes > 1 )
			{
				msg = context.getString ( R.string.format_minutes );
			}
			args = new Object[]{Integer.toString ( minutes )};
		} else if ( days > 0 && hours == 0 && minutes == 0 )
		{
			if ( days == 1 )
			{
				msg = context.getString ( R.string.format_time_day );
			} else if ( days > 1 )
			{
				msg = context.getString ( R.string.format_time_days );
			}
			args = new Object[]{Integer.toString ( days )};
		} else if ( days > 0 && hours > 0 && minutes == 0 )
		{
			if ( days > 1 && hours == 1 )
			{
				// Every '1' character in the hour text becomes '2' before the two resources are
				// joined and formatted with days and hours as arguments.
				String hourUnit = context.getString ( R.string.format_hour ).replace ( '1', '2' );
				msg = context.getString ( R.string.format_time_days ) + " " + hourUnit;
			}
			if ( days == 1 && hours > 1 )
			{
				String hourUnit = context.getString ( R.string.format_hours ).replace ( '1', '2' );
				msg = context.getString ( R.string.format_time_day ) + " " + hourUnit;
			}
			if ( days > 1 && hours > 1 )
			{
				String hourUnit = context.getString ( R.string.format_hours ).replace ( '1', '2' );
				msg = context.getString ( R.string.format_time_days ) + " " + hourUnit;
			}
			if ( days == 1 && hours == 1 )
			{
				String hourUnit = context.getString ( R.string.format_hour ).replace ( '1', '2' );
				msg = context.getString ( R.string.format_time_day ) + " " + hourUnit;
			}
			args = new Object[]{Integer.toString ( days ), Integer.toString ( hours )};
		}

		// msg stays null when no case matched, which returns an empty string instead of
		// formatting.
		return msg != null ? String.format ( msg, args ) : "";

	}
}
