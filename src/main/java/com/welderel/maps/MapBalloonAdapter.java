/*
 * Supplies the info-balloon view for plain map items by overriding the inflate, prepare and bind
 * hooks of MapMarkerAdapter. The balloon comes from the map_baloon layout. Preparing it blanks
 * both text fields and hides the arrow button, and binding writes the item's title and snippet
 * into them.
 */
package com.welderel.maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welderel.R;
import com.welderel.ViewHelper;
import com.welderel.gms.maps.MarkerApi;

public class MapBalloonAdapter extends	MapMarkerAdapter<MapItem<BaseGeoPoint>> 
{
    final BaseMapImplementationActivity activity;

    public MapBalloonAdapter(BaseMapImplementationActivity activity, Context context, int lastDifferentPinId) 
    {
        super(context, lastDifferentPinId);
        this.activity = activity;
    }
    
    private void setBalloonText(View baloon, String mainText, String secondText)
    {
      	if( baloon != null){
    		ViewHelper.setTextIfTextView( baloon.findViewById(R.id.baloon_title), mainText);
    		ViewHelper.setTextIfTextView( baloon.findViewById(R.id.baloon_text), secondText);
    	}
    }

	@Override
	protected View inflateView(LayoutInflater inflater) {
		return inflateBalloon(inflater);
	}

	/**
	 * A null view is returned as is. The arrow is hidden only here, and bindView never shows it
	 * again.
	 */
	@Override
	protected View prepareView(View view) {
		if( view != null){
	        View arrow = view.findViewById(R.id.btn_arrow);
	        if(arrow != null)
	        	arrow.setVisibility(View.GONE);
	        setBalloonText(view, null, null);
		}
		return view;
	}

	/**
	 * Unlike prepareView, this needs a non-null view, because requestLayout is called even when
	 * the item is null.
	 */
	@Override
	protected View bindView(View view, MapItem<BaseGeoPoint> item, MarkerApi marker) {
		if( item != null){
            setBalloonText(view, item.getTitle(), item.getSnippet());
        }
        view.requestLayout();
        return view;
	}
    
    /**
     * No parent is passed, so the root of map_baloon must be a ViewGroup for the cast to hold.
     */
    protected ViewGroup inflateBalloon(LayoutInflater inflater)
    {
    	return (ViewGroup) inflater.inflate(R.layout.map_baloon, null);
    }

}
