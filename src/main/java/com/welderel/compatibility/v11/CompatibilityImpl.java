package com.welderel.compatibility.v11;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

////////////////////////////////////////////////////////////////////////////////
//
//  CLASS:
//  CompatibilityImpl
//
//  CLASS PURPOSE:
//  This class provides android 3.0 backwards compatibility.
//
////////////////////////////////////////////////////////////////////////////////
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CompatibilityImpl extends com.welderel.compatibility.v9.CompatibilityImpl
{
    ////////////////////////////////////////////////////////////////////////////
    //  CompatibilityImpl(Override):isActivityChangingConfigurations
    //
    //	PURPOSE:
    //	Gets if activity is changing configurations (like changing orientation).
    //	
    //	PARAMETERS:
    //	activity [Activity] - The activity to check if changing configurations.
    //
    //	RETURN VALUE:
    //	(boolean) TRUE if activity is changing configurations (like changing orientation).
    //	
    ////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean isChangingConfigurations(Activity activity)
    {
	    // Uses Activity.isChangingConfigurations, available from API 11, in place of the v9 check
	    // of the getChangingConfigurations mask. A null activity returns false instead of
	    // throwing.
	    return activity != null && activity.isChangingConfigurations();
    }
}
