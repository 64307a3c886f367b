/*
 * Supplies list rows for car availability results. Each row inflates a new layout or reuses a
 * recycled one, then fills two images and five text fields from one CarAvailability taken from the
 * caller's list. The context, list and image loader are kept by reference as given, so the list's
 * current size decides how many rows exist.
 */
package com.welderel.carbooking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.carbooking.CarAvailability;
import com.welderel.R;
import com.welderel.TripUtils;
import com.welderel.imageloader.ImageLoader;

import java.util.List;

public class CarAvailabilityAdapter extends BaseAdapter {
	private Context context;
	private List<CarAvailability> availabilities;
	private ImageLoader imageLoader;
	
	public CarAvailabilityAdapter(Context context, List<CarAvailability> availabilities, ImageLoader imageLoader) {
		this.context = context;
		this.availabilities = availabilities;
		this.imageLoader = imageLoader;
	}
	
	/**
	 * Loads nothing when the layout has no such view or the URL is blank, so a recycled row keeps
	 * whatever image it showed before.
	 */
	private void loadImage(int id, View v, String url) {
		ImageView imageView = (ImageView) v.findViewById(id);
		if (imageView != null && TripUtils.isNotBlank(url)) {
			imageLoader.display(url, imageView);
		}
	}

	/**
	 * A null text leaves the view untouched, so a recycled row can keep text from an earlier item.
	 */
	private void bindText(String text, int id, View v) {
		TextView textView = (TextView) v.findViewById(id);
		if (textView != null && text != null) {
			textView.setText(text);
		}
	}
	@Override
	public int getCount() {
		return availabilities.size();
	}

	@Override
	public Object getItem(int position) {
		return availabilities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever items are added, removed or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// Inflating with a null parent skips the list's layout parameters for the root view.
			view = LayoutInflater.from(context).inflate(R.layout.car_availability_list_item, null);
		} else {
			view = convertView;
		}

		CarAvailability carAvailability = availabilities.get(position);
		loadImage(R.id.car_image, view, carAvailability.getCarImageUrl());
		loadImage(R.id.company_image, view, carAvailability.getCompanyBrandImageUrl());
		bindText(carAvailability.getDisplayCarType(), R.id.car_availability_type, view);
		bindText(carAvailability.getSimilarCar(), R.id.car_availability_type_desc, view);
		bindText(carAvailability.getLocationString(), R.id.car_availability_location, view);
		String userCurrency = TripUtils.getUserCurrencySymbol(context);
		// The int cast drops the fraction rather than rounding. For example, symbol "$", display
		// price 49.99 and short rate text "day" give "$49/day".
		String priceString = userCurrency + Integer.toString((int)carAvailability.getDisplayPrice()) + "/" + carAvailability.getDisplayRateTypeDescriptionShort();
		bindText(priceString, R.id.car_availability_avrg_price, view);
		// The total is cut to whole units the same way and placed into the car_results_total_price
		// string resource.
		String totalPriceString = context.getString(R.string.car_results_total_price, userCurrency + Integer.toString((int)carAvailability.getDisplayApproximateTotalPrice()));
		bindText(totalPriceString, R.id.car_availability_total_price, view);
		return view;
	}
}
