package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' SupportMapFragment: an empty view with an in-memory GoogleMap, which
 * getMap() hands out once the (plain grey) view exists (null before, as the real one does).
 */
public class SupportMapFragment extends Fragment {
	private static final String OPTIONS_KEY = "MapOptions";
	private GoogleMap map;

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		Bundle args = new Bundle();
		args.putParcelable(OPTIONS_KEY, options);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap();
		}
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFE5E3DF);
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
