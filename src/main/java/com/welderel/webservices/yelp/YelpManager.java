/*
 * Builds Yelp search URLs from a category term and either a free-text location or a
 * latitude/longitude pair, then sends them through a shared WebRequester with a YelpReader to
 * decode the reply. Both request methods hand results back through the caller's Listener. A List
 * result goes to onYelpResult. Any other reply goes to onYelpError with code -2, and transport
 * errors are passed through unchanged.
 */
package com.welderel.webservices.yelp;

import com.galletix.utils.AppConst;
import com.galletix.utils.UrlEncoder;
import com.welderel.webservices.ObjectReader;
import com.welderel.webservices.WebRequestListener;
import com.welderel.webservices.WebRequester;
import com.welderel.yelp.YelpBusinessData;
import com.welderel.yelp.YelpTerm;

import java.util.List;

public class YelpManager {
	
	private static final String TAG = YelpManager.class.getSimpleName();
	/**
	 * Sent as the radius parameter by both request builders.
	 */
	public static final String DEFAULT_RADIUS = "3";
	

	private final WebRequester mWebRequester;
	
	/**
	 * Search categories offered to callers; only a term's name field goes into a query.
	 */
	public static final YelpTerm[] TERMS = new YelpTerm[] {
		new YelpTerm("restaurants", "Restaurants"), 
		new YelpTerm("nightlife", "Nightlife"),
		new YelpTerm("shopping", "Shopping")
	};
	
	public interface Listener {
		void onYelpResult(List<YelpBusinessData> results);
		void onYelpError(int errorCode, String message);
	}

	
	public YelpManager() {
		mWebRequester = new WebRequester();
	}
	

	
	@SuppressWarnings("unchecked")
	public void requestByLocation(YelpTerm term, String location, final Listener listener) {
		final String urlPrefix = AppConst.getEnv().getYelpRequestPrefix();
		StringBuffer request = new StringBuffer(urlPrefix);
		request.append("term=").append(term.name);
		// The country suffix is trimmed off and the rest URL-encoded, while the country itself is
		// sent as a separate parameter below.
		request.append("&location=").append(    UrlEncoder.encode(trimNonUSLocation(location) )   );
		// Taken from the last two characters of the untrimmed location, so "Paris, FR" gives
		// country=FR and "Austin, TX US" gives US.
		final String countryCode = location.substring(location.length()-2);
		if (countryCode != null) {
			request.append("&country=");
			request.append(countryCode);
		}
		request.append("&radius=").append(DEFAULT_RADIUS);
		request.append("&version=1");
		
		ObjectReader reader = new YelpReader();
		mWebRequester.request(request.toString(), null, reader,  new WebRequestListener() {

			@Override
			public void onResponse(Object result) {
				// Anything that isn't a List, null included, is reported as error -2 with the raw
				// result in the message; element types are not checked before the cast.
				if ( result==null || !(result instanceof List) ) {
					listener.onYelpError( -2, String.format("unexpected response: %s", result) );
					return;
				}
				
				List<YelpBusinessData> response = (List<YelpBusinessData>) result;
				listener.onYelpResult(response);
			}

			@Override
			public void onError(int errorCode, String message) {
				listener.onYelpError(errorCode, message);
			}
			
		});
	
	}	
		
	@SuppressWarnings("unchecked")
	public void requestByLatitudeAndLongitude(YelpTerm term, double lat, double longt, final Listener listener) {
		final String urlPrefix = AppConst.getEnv().getYelpRequestPrefix();
		StringBuffer request = new StringBuffer(urlPrefix);
		request.append("term=").append(term.name);
		// Doubles use Java's default formatting, and this variant sends no country parameter.
		request.append("&longitude=").append(longt);
		request.append("&latitude=").append(lat);
		request.append("&radius=").append(DEFAULT_RADIUS);
		request.append("&version=1");
		
		ObjectReader reader = new YelpReader();
		mWebRequester.request(request.toString(), null, reader,  new WebRequestListener() {
			@Override
			public void onResponse(Object result) {
				List<YelpBusinessData> response;
				if ( result==null || !(result instanceof List) ) {
					listener.onYelpError( -2, String.format("unexpected response: %s", result) );
					return;
				}
				
				response = (List<YelpBusinessData>) result;
				listener.onYelpResult(response);
			}

			@Override
			public void onError(int errorCode, String message) {
				listener.onYelpError(errorCode, message);
			}
			
		});
	
	}

	// Non-US locations end with a two-letter country code, which is dropped here
	private String trimNonUSLocation(String location) {
		// Commas become spaces, so "Paris, FR" becomes "Paris  FR"; cutting three characters then
		// removes the code and one separating space, leaving "Paris ".
		String noCommas = location.replace(',', ' ');
		String lastTwoDigits = noCommas.substring(noCommas.length()-2);
		// US locations keep their trailing code inside the location parameter.
		if (!lastTwoDigits.equals("US")) {
			noCommas = noCommas.substring(0 , noCommas.length()-3);
		}

		return noCommas;
	}	
}
