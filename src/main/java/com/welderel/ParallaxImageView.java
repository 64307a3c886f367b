package com.welderel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView {
    private ParallaxAttachListener changeListener;

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxImageView(Context context) {
        super(context);
    }

    /**
     * 280x220 counts as the default size. Any other width or height is marked to fit. For example,
     * 280x300 sets only fit height.
     */
    private ParallaxState createParallaxInfo(Bitmap hotelPhoto) {
        ParallaxState info = new ParallaxState(this);
        //If the images width isn't the default size then we scale
        if(hotelPhoto.getWidth() != 280) {
            info.setFitWidth(true);
        }
        //If the images height isn't the default size then we scale
        if(hotelPhoto.getHeight() != 220) {
            info.setFitHeight(true);
        }
        return info;
    }

    /**
     * Sets an image bitmap
     * @param bm The photo to view
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored. The current image stays and the listener is not called.
        if (bm != null) {
            super.setImageBitmap(bm);
            ParallaxState info = createParallaxInfo(bm);
            if (changeListener != null) {
                changeListener.onParallaxAttached(info);
            }
        }
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one.
     */
    public void setImageChangeListiner(ParallaxAttachListener listner) {
        this.changeListener = listner;
    }

}
