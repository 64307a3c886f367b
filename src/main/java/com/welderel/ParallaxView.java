package com.welderel;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welderel.ViewHelper;
import com.welderel.utils.DebugLog;

/**
 * A base class for all views that extend it. It contains links to the commonly used views (e.g. loader). It implements
 * ScrollChangeListener, thus providing updates on the scrolling of the ScrollView that contains all panels. It also
 * implements ParallaxAttachListener, providing a method that will be called right after a Bitmap is set to the view and
 * transfer to us all the data we need for the real parallax effect. After that, on each scroll event we shift the image
 * from the right to the left a bit, in order to give the feeling that things are moving.
 */
public abstract class ParallaxView extends RelativeLayout implements ScrollChangeListener, ParallaxAttachListener {

    protected Context context;
    protected ParallaxHorizontalScrollView scrollView;
    protected ParallaxImageView parallaxImage;
    protected ImageView placeholderImage;
    protected ProgressBar loader;
    Matrix imageMatrix = new Matrix();
    boolean visibleToUser;
    private float[] matrixValues = new float[9];
    private float imageOffsetX = 0;
    private float scaledImageWidth = 0;

    public ParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ParallaxView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Called after the views have been inflated and prepared for us to work with. Our implementation must initialize
     * all view objects we need to work with. This is necessary so that our view contains all the required elements
     * to do an effective job.
     */
    protected abstract void setupViews();

    /**
     * Initializes all views and prepares the ParallaxView to work
     */
    private void initViews() {
        // The layout is attached to this view before the ids are looked up. getViewLayout must
        // contain the parallax image id, or the next line has no view to use.
        LayoutInflater.from(context).inflate(getViewLayout(), this, true);
        placeholderImage = (ImageView) findViewById(R.id.mac_placeholder_img);
        loader = (ProgressBar) findViewById(R.id.mac_parallax_loader);
        parallaxImage = ((ParallaxImageView) findViewById(getParallaxImageId()));
        parallaxImage.setImageChangeListiner(this);
        // The image starts fully transparent. animateIn fades it to 1 while fading the placeholder
        // out.
        com.nineoldandroids.view.ViewHelper.setAlpha(parallaxImage, 0);
        // This runs from the constructor. Field initializers declared in a subclass have not run
        // yet when setupViews is called.
        setupViews();
        onViewsInflated();
    }

    /**
     * Called when the views have been inflated. Can and should be used to perform any actions required for all ParallaxViews
     */
    protected void onViewsInflated() {

    }

    /**
     * This method should return the layout id of the view responsible for delivering the parallax effect (the image inflater)
     * @return The layout id of the image resource
     */
    protected abstract int getViewLayout();

    /**
     * This method should return the ParallaxImageView's id so that we can instantiate it
     * @return The parallax image R.id
     */
    protected abstract int getParallaxImageId();

    /**
     * Both animations run together for 280 ms. The listener is attached only to the image fade.
     */
    void animateIn() {
        ObjectAnimator placeholderHide = ObjectAnimator.ofFloat(placeholderImage, "alpha", 0f);
        placeholderHide.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator imageFade = ObjectAnimator.ofFloat(parallaxImage, "alpha", 1f);
        imageFade.setInterpolator(new DecelerateInterpolator());
        imageFade.addListener(new ParallaxAnimationListener(this));

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(placeholderHide, imageFade);
        animSet.setDuration(280L);
        animSet.start();
    }

    /**
     * Hides the loader view
     */
    public void hideLoader() {
        loader.setVisibility(View.GONE);
    }

    /**
     * Expects the hierarchy this view → LinearLayout → ParallaxHorizontalScrollView. Any other
     * parent types fail the casts. Returns null when either parent is missing.
     */
    final ParallaxHorizontalScrollView getScrollView() {
        ParallaxHorizontalScrollView res;

        if (getParent() != null && ((LinearLayout)getParent()).getParent() != null) {
            res = (ParallaxHorizontalScrollView)(((LinearLayout)getParent()).getParent());
        }
        else {
            res = null;
            DebugLog.logInfo(getClass().getSimpleName(), "Parent null - Unable to get reference to scroll view");
        }

        return res;
    }

    /**
     * Register a new GlobalLayoutListener on the parallaxImage. This listener will be called when layout occurs, thus
     * giving us access to the image's measured values and notifying us when the view is visible to the user
     * @param parallaxInfo
     */
    public void addLayoutListener(ParallaxState parallaxInfo) {
        // Each call adds another listener. Repeated calls stack them.
        ViewTreeObserver vto = parallaxImage.getViewTreeObserver();
        ParallaxLayoutListener listener = new ParallaxLayoutListener(this, parallaxInfo);
        vto.addOnGlobalLayoutListener(listener);
    }

    /**
     * Called on each scroll event of the containing scroll view. While this view is visible, the image is shifted
     * a bit in the scroll direction as long as it still covers the view.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // getLocalVisibleRect overwrites scrollBounds and returns true only if part of this view
        // is visible. scrollView must be set before scroll events arrive.
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        if (visibleToUser && getLocalVisibleRect(scrollBounds)) {
            // Scrolling 50 px toward higher l gives diffX = -50, and the image moves -5 px.
            float diffX = oldl - l;
            imageMatrix.getValues(matrixValues);
            // Index 2 is the X translation and index 0 is the X scale of the matrix.
            imageOffsetX = matrixValues[2];//Get current offset of Matrix
            scaledImageWidth = matrixValues[0] * (parallaxImage.getDrawable().getIntrinsicWidth());
            // The check uses the full diffX, but the move uses diffX/10. For example, with view
            // width 300, scaled width 400, offset -90 and diffX -20: -110 + 400 = 290 < 300, so
            // the image does not move.
            boolean canMoveRight = imageOffsetX + diffX < 0;
            boolean canMoveLeft = imageOffsetX + diffX + scaledImageWidth > parallaxImage.getWidth();
            if (canMoveRight && canMoveLeft) {
                imageMatrix.postTranslate(diffX / 10.0F, 0);
                parallaxImage.setImageMatrix(imageMatrix);
            }
        }
    }

    /**
     * If the ImageView contains a BitmapDrawable, recycles the bitmap.
     */
    public void recycleImage() {
        // A recycled bitmap cannot be drawn. The drawable still points to it, so a new image must
        // be set before the view draws again.
        if(parallaxImage != null) {
            Drawable currentDrawable = parallaxImage.getDrawable();
            if (currentDrawable instanceof BitmapDrawable) {
                BitmapDrawable currentBitmapDrawable = (BitmapDrawable)currentDrawable;
                currentBitmapDrawable.getBitmap().recycle();
            }
        }
    }
}
