/*
 * Creator callbacks that rebuild ViewPager.SavedState objects from a Parcel with a given class
 * loader; the untyped createFromParcel and newArray delegate to the typed methods, so callers
 * always get SavedState instances and SavedState arrays.
 */
package com.welderel.support.v4.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks
{
	public ViewPager.SavedState createSavedState(Parcel in, ClassLoader loader)
	{
		return new ViewPager.SavedState(in, loader);
	}

	public ViewPager.SavedState[] newSavedStateArray(int size)
	{
		return new ViewPager.SavedState[size];
	}

	@Override
	public Object createFromParcel(Parcel in, ClassLoader loader)
	{
		return createSavedState(in, loader);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newSavedStateArray(size);
	}
}
