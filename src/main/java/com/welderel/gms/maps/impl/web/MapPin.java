/*
 * A marker icon identified by a drawable resource id. getColor and getLabel map that id to a pin
 * color string and an optional one-letter label instead of a bitmap. Equality and hashing use the
 * id and the bitmap, and the only constructor sets the bitmap to null, so two pins with the same
 * id are equal.
 */
package com.welderel.gms.maps.impl.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.welderel.R;
import com.welderel.gms.maps.BitmapDescriptor;

public final class MapPin implements BitmapDescriptor {
	
	/**
	 * Null stands for "no label".
	 */
	private static final String EMPTY_LABEL = null;

	private final int type;
	private final Bitmap icon;

	MapPin(int type) {
		this.type = type;
		this.icon = null;
	}
	
	@Override
	public <T> T unwrap(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;		
	}
	
	/**
	 * Flight maps to "blue" and hotel to "green". Every other id, including ids outside the listed
	 * cases, maps to the same hex string.
	 */
	public String getColor(Context context) {
		final String color;
		switch(type) {
			case R.drawable.map_pin_center:
				color="0x0098A1"; 
			break;
			case R.drawable.map_pin_flight:
				color="blue"; 
			break;
			case R.drawable.map_pin_hotel:
				color="green"; 
			break;
			case R.drawable.map_pin_train:
				color="0x0098A1";
			break;
			case R.drawable.map_pin_car:
				color="0x0098A1";
			break;
			case R.drawable.map_pin_meeting:
				color="0x0098A1";
			break;
			default:
				color="0x0098A1";
		}
		return color;
	}

	/**
	 * Only flight ("F") and hotel ("H") get a label; for every other id, callers receive null.
	 */
	public String getLabel(Context context) {
		final String label;
		switch(type) {
			case R.drawable.map_pin_center:
				label=EMPTY_LABEL;
			break;
			case R.drawable.map_pin_flight:
				label="F";
			break;
			case R.drawable.map_pin_hotel:
				label="H";
			break;
			case R.drawable.map_pin_train:
				label=EMPTY_LABEL;
			break;
			case R.drawable.map_pin_car:
				label=EMPTY_LABEL;
			break;
			case R.drawable.map_pin_meeting:
				label=EMPTY_LABEL;
			break;
			default:
				label=EMPTY_LABEL;
		}
		return label;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final MapPin mapPin = (MapPin) o;

		return type == mapPin.type &&
                (icon != null ? icon.equals(mapPin.icon) : mapPin.icon == null);
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier combination. With the icon null, the hash is just the type
		// id; for example, id 7 gives 31*7+0 = 217.
		int result = type;
		result = 31 * result + (icon != null ? icon.hashCode() : 0);
		return result;
	}
}
