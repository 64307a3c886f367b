/*
 * Rebuilds the weather pager's adapter from the card's current records and shows the
 * no-connectivity error when there are none.
 */
package com.welderel.ui.cards.card;

class WeatherAdapterRunnable implements Runnable {
	final WeatherCard card;

	WeatherAdapterRunnable(WeatherCard card) {
		this.card = card;
	}

	public void run() {
		card.cityPager.setAdapter(new WeatherCardPagerAdapter(card, card.homeActivityRef.get(), card.records));
		if (card.records.isEmpty()){
			card.doShowNoConnectivityError();
		}
	}
}
