/*
 * Maps the clicked row's id to a screen class and passes that class to
 * StartActivityCards.doCommonStartActivityOnServiceButtonClick, which reports the click and then
 * opens the class as a drawer fragment or as an Activity.
 */
package com.welderel;

import android.view.View;
import android.widget.AdapterView;

import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.BillingRootActivity;
import com.welderel.ui.activities.singlepane.CurrencyConverterRootActivity;
import com.welderel.ui.activities.singlepane.WidgetScreenRootActivity;

/**
 * Opens the service of the clicked row of the card home's services tab, by the item id that
 * ServicesTabListAdapter gives each service.
 */
class ServiceItemClickListener implements AdapterView.OnItemClickListener {

	final StartActivityCards home;

	ServiceItemClickListener(StartActivityCards home) {
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The long id is cast to int before matching, so the adapter's ids must fit in an int.
		switch ((int) id) {
			case 14:
				home.doCommonStartActivityOnServiceButtonClick(FlightSearchActivity.class);
				break;
			case 15:
				home.doCommonStartActivityOnServiceButtonClick(BillingRootActivity.class);
				break;
			case 5:
				home.doCommonStartActivityOnServiceButtonClick(FlightStatusRootActivity.class);
				break;
			case 6:
				home.doCommonStartActivityOnServiceButtonClick(WeatherForecastRootActivity.class);
				break;
			case 7:
				home.doCommonStartActivityOnServiceButtonClick(CurrencyConverterRootActivity.class);
				break;
			case 10:
				home.doCommonStartActivityOnServiceButtonClick(SettingsWrapperActivity.class);
				break;
			case 8:
				home.doCommonStartActivityOnServiceButtonClick(NotificationsSettingsWrapperActivity.class);
				break;
			case 9:
				home.doCommonStartActivityOnServiceButtonClick(WidgetScreenRootActivity.class);
				break;
			// An id with no case, such as 11, 12 or 13, makes the click do nothing.
			default:
				break;
		}
	}
}
