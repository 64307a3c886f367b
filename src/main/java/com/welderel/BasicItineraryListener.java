/*
 * Forwards each itinerary snapshot to the owning store; on cancel it only asks the store to
 * refresh widgets.
 */
package com.welderel;

final class BasicItineraryListener implements ItineraryListener {
	final ItineraryStore owner;

	BasicItineraryListener(final ItineraryStore owner) {
		this.owner = owner;
	}

	@Override
	public void cancel() {
		owner.notifyWidgets();
	}

	public void stop() {
	}

	@Override
	public void onResult(final ItinerarySnapshot result) {
		owner.setData(result);
	}

}
