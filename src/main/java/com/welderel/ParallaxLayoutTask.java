/*
 * Sizes and offsets the parallax image once its layout is known. doInBackground builds the matrix
 * and registers the view for scroll events, and onPostExecute then hides the loader, applies the
 * matrix and starts animateIn.
 */
package com.welderel;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.welderel.utils.DisplayUtils;

// computes the image matrix in the background and shows the image when done
class ParallaxLayoutTask extends AsyncTask<ParallaxState, Void, Void>
{
	final ParallaxView parallaxView;
	
	ParallaxLayoutTask(final ParallaxView _parallaxView)
	{
		parallaxView = _parallaxView;
	}
			
	@Override
	protected Void doInBackground(final ParallaxState... params)
	{
		parallaxView.visibleToUser = true;

		parallaxView.scrollView = parallaxView.getScrollView();
		if (parallaxView.scrollView!=null)
			((ParallaxHorizontalScrollView)((LinearLayout)parallaxView.getParent()).getParent()).addScrollListener(parallaxView);
		
		float scaleX = 1;
		float scaleY = 1;
		
		// A null state keeps scale 1 on both axes, so only the offset applies.
		if(null!=params[0])
		{
			if(params[0].isFitHeight())
			{
				// Maps the drawable's intrinsic height onto 220 dp: if dipToPx(220) returns 660
				// and the height is 330, scaleY is 2. The image must hold a drawable.
				scaleY = (float)DisplayUtils.dipToPx(220)/parallaxView.parallaxImage.getDrawable().getIntrinsicHeight();
			}
			
			if(params[0].isFitWidth())
			{
				scaleX = (float)DisplayUtils.dipToPx(280)/parallaxView.parallaxImage.getDrawable().getIntrinsicWidth();
			}
		}
		
		parallaxView.imageMatrix.setScale(scaleX, scaleY);
		// Applied after the scale, so the 40-pixel shift up and left is not itself scaled.
		parallaxView.imageMatrix.postTranslate(-40.0F, -40.0F);
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		onLayoutDone(result);
	}
	
	protected void onLayoutDone(Void result)
	{
		parallaxView.loader.setVisibility(View.GONE);
		parallaxView.parallaxImage.setImageMatrix(parallaxView.imageMatrix);
		parallaxView.animateIn();
		
		super.onPostExecute(result);
	}
}
