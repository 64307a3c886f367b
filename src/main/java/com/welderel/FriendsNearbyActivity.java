/*
 * Lists the social profiles passed in the intent's "friends" extra, headed by the "title" extra,
 * and opens a profile when its row is tapped. Each row's images come through a bitmap loader built
 * from a fixed config, a cache policy and the shared cache. The loader is flushed on pause,
 * cleared on resume and disabled on destroy. If the extra cannot be read as a list of profiles,
 * the screen closes before any adapter is set.
 */
package com.welderel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.schemas.itinerary.SocialProfile;
import com.welderel.utils.Cache;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.cache.BitmapLoader;
import com.welderel.utils.cache.CacheConfig;
import com.welderel.utils.cache.CacheController;
import com.welderel.utils.cache.CachePolicy;
import com.welderel.utils.cache.ResourceCache;

import java.io.Serializable;
import java.util.List;

public class FriendsNearbyActivity extends BaseListActivity
{
	CacheController<String, Void, Bitmap> imageLoader;
	
	private final int maxRows = 6;
	
	private final int defaultPlaceholder = R.drawable.transparent1x1;
	private final int facebookPlaceholder = R.drawable.fb_placeholder;
	private final int linkedinPlaceholder = R.drawable.li_placeholder;

    /**
     * The top line is always the fixed "friends nearby" string; only the bottom line comes from
     * the caller.
     */
    private void setHeaderText( String line2Text)
    {
    	TextView tv = (TextView) findViewById(R.id.header_top_line);
    	tv.setText(getString(R.string.friends_nearby));
    	
    	tv = (TextView) findViewById(R.id.header_bottom_line);
    	tv.setText(line2Text);
    }
    
	private final CacheController<String,Void,Bitmap> createImageLoader() {
        return new BitmapLoader(this, getHandler(), createLoaderConfig(), createCachePolicy(), Cache.getInstance(this));
    }
	
	private static final CacheConfig createLoaderConfig() {
        return new CacheConfig(true, new int[]{5}, 4, 6, new int[]{ 1,2,3,4 }, 3600000L, false);
    }

    private static final CachePolicy createCachePolicy() {
    	return ResourceCache.createPolicy(86400000L, true);
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState);
        
        setContentView( R.layout.friends_nearby);
        
        imageLoader = createImageLoader();
        
        String title = getIntent().getStringExtra("title");
        
        setHeaderText( title);
        
        Serializable serializableExtra = getIntent().getSerializableExtra("friends");
        // A null result from castList finishes the activity and returns before an adapter exists.
        List<SocialProfile> linkedInContacts = IntentUtils.castList( (List<?>) serializableExtra, SocialProfile.class, false);
        if (linkedInContacts == null)
        {
        	finish();
        	return;
        }
        setListAdapter( new FriendsNearbyAdapter( this,  linkedInContacts, imageLoader));
    }
    
    @Override
    protected void onDestroy()
    {
    	// Disabled here rather than flushed, so no further loads are delivered after destruction.
    	if (imageLoader != null) imageLoader.setEnabled(false);
		super.onDestroy();
    }

    @Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Rows that are not SocialProfile items are ignored.
		Object item = l.getItemAtPosition(position);
		if (item instanceof SocialProfile)
		{
			SocialProfileIntents.openProfile(this, (SocialProfile)item);
		}
	}
    
    @Override
	protected void onPause()
	{
		super.onPause();
		if (imageLoader != null) imageLoader.flush();
	}

    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	if( imageLoader != null) imageLoader.clear();
    }
}
