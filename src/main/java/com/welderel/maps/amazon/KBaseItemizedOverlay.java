/*
 * Keeps Amazon map overlay items in a list that the ItemizedOverlay base reads through createItem
 * and size. On a tap it builds a balloon for the tapped item and hands it to a TapListener. The
 * balloon text depends on the map mode given at construction. A listener must be set before any
 * tap, because onTap calls it without a null check.
 */
package com.welderel.maps.amazon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.OverlayItem;
import com.welderel.R;
import com.welderel.ViewHelper;
import com.welderel.maps.IKindleMapActivity;

import java.util.ArrayList;

 public class KBaseItemizedOverlay extends ItemizedOverlay<KTripItemOverlay> {

    Context context;
    IKindleMapActivity.MapMode mode;

    private ArrayList<KTripItemOverlay> items = new ArrayList<KTripItemOverlay>();
    TapListener listener;
    
    public KBaseItemizedOverlay(Drawable defaultMarker, Context context, IKindleMapActivity.MapMode mode) 
    {
        // boundCenterBottom anchors the marker's bottom center on the geo point.
        super(boundCenterBottom(defaultMarker));
        this.context = context;
        this.mode = mode;
    }

    private void setBalloonText(View baloon, String mainText, String secondText)
    {
    	
    	if( baloon != null){
    		ViewHelper.setTextIfTextView( baloon.findViewById(R.id.baloon_title), mainText);
    		ViewHelper.setTextIfTextView( baloon.findViewById(R.id.baloon_text), secondText);
    	}
    }
     private void attachClickListener(View balloon, final KTripItemOverlay item)
     {
             balloon.setOnClickListener(new OverlayClickListener(this,item));
     }
     /**
      * In TRIP_MAP mode the text is computed from the itinerary item. In ITEM_MAP mode the label
      * and detail set from outside are used and the arrow is hidden. Any other mode, or a null
      * item, leaves the layout's own text.
      */
     protected View bindView(View baloon, final KTripItemOverlay item)
     {
 		if( item != null){
    		if(mode == IKindleMapActivity.MapMode.TRIP_MAP)
    			setBalloonText(baloon, item.getItemTitle(), item.getAddress());
    		else if(mode == IKindleMapActivity.MapMode.ITEM_MAP)
    		{
                setBalloonText(baloon, item.getLabel(), item.getDetail());
                View arrow = baloon.findViewById(R.id.btn_arrow);
                if(arrow != null)
                	arrow.setVisibility(View.GONE);
            }
         }
     	
         baloon.requestLayout();
         return baloon;
     }


    protected ViewGroup createView(LayoutInflater inflater) {
    	return (ViewGroup) inflater.inflate(R.layout.map_baloon, null);
    }


    protected KTripItemOverlay itemAt(int i) {
        return items.get(i);
    }

    /**
     * populate runs after every add so that the base class re-reads the items.
     */
    public void addItem(KTripItemOverlay itemOverlay)
    {
        items.add(itemOverlay);
        populate();
    }

    public void setListener (TapListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected OverlayItem createItem(int i)
    {
        return itemAt(i);
    }

    /**
     * A fresh balloon is inflated on each tap, and returning true marks the tap as handled.
     */
    @Override
    protected boolean onTap(int index)
    {
        KTripItemOverlay item = items.get(index);
        ViewGroup baloon = createView(LayoutInflater.from(context));
        bindView(baloon, item);
        attachClickListener(baloon, item);
        listener.showItemBubble(baloon, item);
        return true;
    }


    @Override
    public int size() {
        return items.size();
    }
}
