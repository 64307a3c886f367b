/*
 * Map overlay holding trip pin items; tapping one inflates a balloon view, fills its two text
 * fields according to the map mode and hands it to the listener for placement. Items must be added
 * through addItem, which re-populates the base overlay, and setListener must be called before any
 * tap reaches onTap.
 */
package com.welderel.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.OverlayItem;
import com.welderel.MapLayoutIds;
import com.welderel.MapViewIds;
import com.welderel.ViewTextUtils;

import java.util.ArrayList;

public class KBaseItemizedOverlay extends ItemizedOverlay<KTripItemOverlay> {

    private ArrayList<KTripItemOverlay> overlays = new ArrayList<KTripItemOverlay>();
    Context context;
    KindleMapActivity.MapMode mode;
    BalloonListener listener;

    public KBaseItemizedOverlay(Drawable defaultMarker, Context context, KindleMapActivity.MapMode mode) {
        // boundCenterBottom anchors the marker's bottom centre on the point, so the tip of the pin
        // marks the location.
        super(boundCenterBottom(defaultMarker));
        this.context = context;
        this.mode = mode;
    }

    public void setListener(BalloonListener listener) {
        this.listener = listener;
    }

    public void addItem(KTripItemOverlay item) {
        overlays.add(item);
        // populate makes the base overlay re-read size and createItem; without it a newly added
        // pin is neither drawn nor tappable.
        populate();
    }


    @Override
    protected OverlayItem createItem(int i) {
        KTripItemOverlay overlay = overlays.get(i);
        return overlay;
    }

    @Override
    public int size() {
        return overlays.size();
    }


    @Override
    protected boolean onTap(int index) {
        KTripItemOverlay overlay = overlays.get(index);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(MapLayoutIds.map_baloon, null);
        if (overlay != null) {
            // Trip pins show text built from the itinerary item; item-map pins show the caller's
            // label and subtitle and hide the arrow button.
            if (mode == KindleMapActivity.MapMode.TRIP_MAP){
                fillBalloon(layout,overlay.buildTitle(),overlay.buildAddress());
            }
            else if (mode == KindleMapActivity.MapMode.ITEM_MAP){
                fillBalloon(layout,overlay.getLabel(),overlay.getSubtitle());
                View btnArrow = layout.findViewById(MapViewIds.btn_arrow);
                if(btnArrow != null) {
                    btnArrow.setVisibility(View.GONE);
                }
            }
        }
        layout.requestLayout();
        layout.setOnClickListener(new BalloonClickListener( this,overlay));

        listener.showBalloon(layout, overlay);

        // Returning true marks the tap as consumed.
        return true;
    }

    private static void fillBalloon(View view, String title, String subTitle){
        if (view != null) {
            ViewTextUtils.setText(view.findViewById(MapViewIds.baloon_title), title);
            ViewTextUtils.setText(view.findViewById(MapViewIds.baloon_text), subTitle);
        }
    }

}
