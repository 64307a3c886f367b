package com.welderel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.welderel.AppContext;
import com.welderel.R;

public class NetworkUtils {
	// returns true if the network is connected.
	// Otherwise, displays a toast (for short time) and returns false.

	public static boolean checkNetworkShortToast() {
        boolean result = false;
        // Uses the application context for the toast.
        Context context = AppContext.getContext();
        if (!isNetworkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    public static boolean isNetworkConnected(Context ctx) {
		boolean ret = false;
		ConnectivityManager cm = null;
		// A null context gives false rather than an exception.
		if (ctx != null) {
			cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		
		if (cm!=null) {
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo!=null) {
				// All three checks must hold, so a network that is only connecting counts as not
				// connected.
				ret = netInfo.isConnectedOrConnecting() && netInfo.isAvailable() && netInfo.isConnected();
			}
		}
		
		return ret;
	}
	
	public static boolean isBackgroundDataEnabled(Context ctx){
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(cm != null) {
	    	return cm.getBackgroundDataSetting();
	    }
	    // Without a connectivity service, background data is treated as enabled.
	    return true;
	}
	
	// Same as checkNetworkShortToast, but this time the toast will be LENGTH_LONG.
    public static boolean checkNetworkLongToast(Context context) {
		boolean bRet = true;
		
		if(!isNetworkConnected(context)) {
			Toast.makeText(context, context.getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
			bRet = false;
		}
		
		return bRet;
	
	}
	
	// Only displays a toast when there is no network; always returns true.
	public static boolean notifyIfNoNetwork(Context context) {
	    // The result is ignored, so callers go ahead whether or not a network exists.
	    checkNetworkLongToast(context);
		return true;
	}

}
