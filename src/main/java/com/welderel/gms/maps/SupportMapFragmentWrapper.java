/*
 * Hosts a map in a child fragment and picks its backing at creation time: a SupportMapFragment
 * when useGoogleMap is true, a SupportWebMapFragment otherwise. onInflate reads GoogleMapOptions
 * from layout attributes, and onCreate prefers options found in the arguments bundle. onCreate
 * then creates a new child fragment, or on restore reuses the one the child fragment manager
 * already holds if its type still matches. getMap returns the current holder's MapDelegate, or
 * null before onCreate and after onDestroy.
 */
package com.welderel.gms.maps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.galletix.utils.AppConstants;
import com.welderel.R;
import com.welderel.gms.maps.impl.google.GoogleMapHolder;
import com.welderel.gms.maps.impl.web.MapFragmentWrapper;
import com.welderel.gms.maps.impl.web.SupportWebMapFragment;

public class SupportMapFragmentWrapper extends Fragment
{
    /**
     * Bundle key under which onCreate looks for GoogleMapOptions in the fragment arguments.
     */
    private static String MAP_OPTIONS_KEY = "WRAPPER_MAP_OPTIONS";
    /**
     * Tag given to the child map fragment on add and replace; lookups on restore go by container
     * id instead.
     */
    private static String GOOGLE_MAP_FRAGMENT_TAG = "I_GOOGLE_MAP_FRAGMENT";

    /**
     * Options from layout attributes or from the arguments; onCreate keeps the argument value when
     * both exist.
     */
    private GoogleMapOptions mapOptions;
    /**
     * Holder of the current child fragment and its map wrapper; null until onCreate and again
     * after onDestroy.
     */
    private MapHolder mapHolder;

    public static SupportMapFragmentWrapper newInstance()
    {
        return new SupportMapFragmentWrapper();
    }

    /**
     * Wraps an existing child fragment in the holder type matching its class; any other class ends
     * in IllegalStateException.
     */
    private MapHolder holderFor(Fragment fragment)
    {
        final MapHolder holder;
        if (fragment instanceof SupportMapFragment)
            holder = GoogleMapHolder.fromFragment((SupportMapFragment) fragment);
        else if (fragment instanceof SupportWebMapFragment)
            holder = MapFragmentWrapper.fromFragment((SupportWebMapFragment) fragment);
        else throw new IllegalStateException("unrecognized map fragment type");

        return holder;
    }

    /**
     * Builds a new holder for the chosen backing; on the Google side this creates a new
     * SupportMapFragment.
     */
    private MapHolder createHolder(boolean useGoogle, GoogleMapOptions mapOptions)
    {
        return useGoogle ? GoogleMapHolder.fromOptions(mapOptions) : MapFragmentWrapper.fromOptions(mapOptions);
    }

    /**
     * True when AppConstants.hasKey() is false, or when GmsUtils.isServiceUsable reports the
     * services usable; for example, hasKey true with the services missing gives false, which
     * selects the web map.
     */
    public static final boolean useGoogleMap(Context context)
    {
        return !AppConstants.hasKey() || GmsUtils.isServiceUsable(context);
    }

    /**
     * Checks that a restored child is of the type the current choice calls for, so a change in
     * service availability between runs leads to a replacement.
     */
    private static boolean isMatchingFragment(Fragment fragment, boolean google)
    {
        return google ? fragment instanceof SupportMapFragment : fragment instanceof SupportWebMapFragment;
    }

    /**
     * Reads the field once into a local so the null check and the call see the same holder.
     */
    public MapDelegate getMap()
    {
        MapHolder holder = mapHolder;
        return holder == null ? null : holder.getMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        GoogleMapOptions options = null;
        // Options carried in the arguments win over options from attributes.
        if (args != null && args.containsKey(MAP_OPTIONS_KEY))
        {
            // Set the class loader so GoogleMapOptions can be read from the bundle.
            args.setClassLoader(GoogleMapOptions.class.getClassLoader());
            options = args.getParcelable(MAP_OPTIONS_KEY);
        }

        // Either way the local and the field end up with the same options, possibly null; a null
        // reaches GoogleMapSource, which then uses a default SupportMapFragment.
        if (options == null)
            options = mapOptions;
        else
            mapOptions = options;

        // Decided on every create, so a restored child is checked against current availability
        // rather than the availability at save time.
        final boolean useGoogle = useGoogleMap(getActivity());

        // Fresh start: no child fragment exists yet, so one is created and added.
        if (savedInstanceState == null)
        {
            mapHolder = createHolder(useGoogle, options);
            getChildFragmentManager().beginTransaction().
                add(R.id.map_support_google_map_fragment_wrapper, mapHolder.getFragment(), GOOGLE_MAP_FRAGMENT_TAG).commit();
        }
        else
        {
            // After a restore, the child fragment manager has already recreated the earlier child;
            // it is found by container id.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.map_support_google_map_fragment_wrapper);
            // A missing child, or a child of the other backing, is swapped out with replace so
            // that only one map fragment occupies the container.
            if (fragment == null || !isMatchingFragment(fragment, useGoogle))
            {
                mapHolder = createHolder(useGoogle, options);
                getChildFragmentManager().beginTransaction().
                    replace(R.id.map_support_google_map_fragment_wrapper, mapHolder.getFragment(), GOOGLE_MAP_FRAGMENT_TAG).commit();
            }
            else
            {
                // Matching child: wrap it rather than create a second one.
                mapHolder = holderFor(fragment);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        // Inflated without attaching to viewGroup, because the fragment manager attaches the
        // returned view itself.
        return layoutInflater.inflate(R.layout.google_map_container_view, viewGroup, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dropping both references makes getMap return null after destruction.
        mapOptions = null;
        mapHolder = null;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState)
    {
        super.onInflate(activity, attrs, savedInstanceState);
        // For a fragment declared in a layout this runs before onCreate, so the attribute options
        // are already in place as the fallback there.
        mapOptions = GoogleMapOptions.createFromAttributes(activity, attrs);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Adds nothing to the saved state; a restore relies on the child fragment manager keeping
        // the child map fragment.
        super.onSaveInstanceState(outState);
    }
}
