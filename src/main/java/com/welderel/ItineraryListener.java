/*
 * Callback contract that receives a snapshot result or is told of cancellation.
 */
package com.welderel;

interface ItineraryListener
{
	void onResult(final ItinerarySnapshot result);

	void cancel();
}
