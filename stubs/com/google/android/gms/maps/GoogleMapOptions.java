package com.google.android.gms.maps;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * Stand-in for Google Maps' GoogleMapOptions: carries no option the app reads.
 */
public final class GoogleMapOptions implements Parcelable {
	public static final Parcelable.Creator<GoogleMapOptions> CREATOR = new Parcelable.Creator<GoogleMapOptions>() {
		@Override
		public GoogleMapOptions createFromParcel(Parcel source) {
			return new GoogleMapOptions();
		}

		@Override
		public GoogleMapOptions[] newArray(int size) {
			return new GoogleMapOptions[size];
		}
	};

	/**
	 * Ignores attrs and returns empty options; Google Maps reads map settings from them.
	 */
	public static GoogleMapOptions createFromAttributes(Context context, AttributeSet attrs) {
		return new GoogleMapOptions();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
