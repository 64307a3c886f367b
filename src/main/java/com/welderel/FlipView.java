/*
 * A split-flap flip animation laid over an existing view. The constructor inflates the same layout
 * twice, as nextView below and topView on top, and once the source view has been laid out it
 * attaches itself to the source's parent with the source's layout params. startFlip waits for the
 * next layout of nextView, snapshots both inflated views, cuts each into top and bottom halves and
 * rotates an image of the old top half down around the horizontal centre line. Halfway through,
 * that image switches to the new bottom half. When the rotation ends, nextView is shown, the image
 * layer is hidden, the bitmaps are recycled and the flip callback receives flipViewId.
 * setOnFlipUpdateNextListener must be called before startFlip or showTopView, which use the update
 * listener without a null check.
 */
package com.welderel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welderel.utils.IntentUtils;

public class FlipView extends RelativeLayout {
    private final int flipType = 1;
    private Context context;

    /**
     * The rotating panel; it shares its LayoutParams object with imageTop, so it covers the top
     * half.
     */
    ImageView flipImage;

    /**
     * Holds imageTop, imageBottom and flipImage; it is visible only while a flip is running.
     */
    private RelativeLayout nextContainer;

    private ImageView imageTop;
    private ImageView imageBottom;

    /**
     * Index 0 holds the top half and index 1 the bottom half of each snapshot; topHalves comes
     * from topView and bottomHalves from nextView.
     */
    private Bitmap[] topHalves;
    private Bitmap[] bottomHalves;
    /**
     * backBitmap and frontBitmap point into the half arrays, so releaseBitmaps recycles them as
     * well.
     */
    private Bitmap backBitmap;
    Bitmap frontBitmap;

    private boolean flipped;

    private FlipUpdateListener updateListener;

    private Handler handler;
    /**
     * sourceView is the view being overlaid and supplies the size and layout params; nextView
     * shows the content that remains after the flip.
     */
    View sourceView, nextView;
    private View topView;
    int flipViewId;
    private int sourceViewId;

   com.nineoldandroids.animation.Animator animator;

    FlipCallbackListener flipCallback;

    int duration;
    boolean flipping;

    public FlipView(Context context, View sourceView, int viewId, int duration, int flipViewId) {
        super(context);
        this.context = context;
        this.sourceView = sourceView;
        sourceViewId = viewId;
        this.duration = duration;
        this.flipViewId = flipViewId;
        setupViews();

        flipped = false;
    }

    /**
     * Copies the drawing cache so the result survives the cache being turned off; returns null
     * when the view is null or has no cache.
     */
    private Bitmap captureBitmap(View source) {
        Bitmap bitmap = null;
        if (source != null) {
            source.setDrawingCacheEnabled(true);
            Bitmap cached = source.getDrawingCache();
            if (cached != null) {
                bitmap = Bitmap.createBitmap(cached);
            }
            source.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private void recycleBitmaps(Bitmap[] bitmaps) {
        if (bitmaps != null) {
            for (int i=0; i<bitmaps.length; i++) {
                recycleBitmap(bitmaps[i]);
            }
        }
    }

    /**
     * Clipping is turned off on the parent and on this view so that the rotating panel can draw
     * past their bounds. The view is removed from any earlier parent before it is added, which
     * lets a repeat attach avoid the already-has-a-parent error.
     */
    private void attachToParent(LayoutParams lps) {
        ViewGroup parent = (ViewGroup) sourceView.getParent();
        parent.setClipChildren(false);
        setClipChildren(false);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        parent.addView(this, lps);
    }

    /**
     * Mirrors the bitmap top to bottom. After the 180-degree rotation the panel is upside down, so
     * this pre-mirrored half then appears upright.
     */
    private Bitmap flipVertically(Bitmap source) {
        Bitmap result = (source == null) ?
                null :
                Bitmap.createBitmap(
                        source,
                        0,
                        0,
                        source.getWidth(),
                        source.getHeight(),
                        new Matrix() {{
                            preScale(1.0f, -1.0f);
                        }},
                        true);

        return result;
    }

    /**
     * Each half is h/2 rows high, so an odd height loses its last row: a 101-pixel image gives
     * rows 0 to 49 and 50 to 99. A null source gives two null halves.
     */
    private Bitmap[] splitBitmap(Bitmap source) {
        Bitmap[] split = new Bitmap[2];

        if (source != null) {
            split[0] = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight() / 2);
            split[1] = Bitmap.createBitmap(source, 0, source.getHeight() / 2, source.getWidth(), source.getHeight() / 2);
        }

        return split;
    }

    /**
     * topView is added last so it draws above nextView and the image container while no flip is
     * running.
     */
    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        nextView = inflater.inflate(sourceViewId, null);
        addView(nextView);
        setupImages();
        topView = inflater.inflate(sourceViewId, null);
        addView(topView);
        getSourceViewParams();


    }

    private void setupImages() {
        nextContainer = new RelativeLayout(context);
        addView(nextContainer);

        imageTop = new ImageView(context);
        imageTop.setScaleType(ImageView.ScaleType.FIT_START);

        imageBottom = new ImageView(context);
        imageBottom.setScaleType(ImageView.ScaleType.FIT_START);

        flipImage = new ImageView(context);
        flipImage.setScaleType(ImageView.ScaleType.FIT_START);

        nextContainer.addView(imageTop);
        nextContainer.addView(imageBottom);
        nextContainer.addView(flipImage);
    }

    /**
     * Sizes the images from the source view if the first layout pass has not done so yet;
     * afterFlip is true here, so no onFlipEnd is sent. The capture waits for nextView's next
     * global layout so that its snapshot reflects current content.
     */
    private void prepareFlip() {
        if (flipImage.getLayoutParams().height == 0) {
            resizeViews(sourceView.getMeasuredWidth(), sourceView.getMeasuredHeight(), true);
        }
        updateListener.onFlipBegin();

        IntentUtils.addLayoutListener(nextView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                IntentUtils.removeLayoutListener(nextView, this);
                onSourcesCaptured();
            }
        });
    }

    /**
     * One-shot listener: it removes itself, then places this view exactly where sourceView is,
     * using its params cast to RelativeLayout params, and sizes the halves with afterFlip false.
     */
    private void getSourceViewParams() {
        sourceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                IntentUtils.removeLayoutListener(sourceView, this);
                LayoutParams lps = (LayoutParams) sourceView.getLayoutParams();
                attachToParent(lps);
                resizeViews(sourceView.getMeasuredWidth(), sourceView.getMeasuredHeight(), false);
            }
        });
    }

    /**
     * The full snapshots can be recycled after splitting because every half is a separate bitmap.
     */
    final void onSourcesCaptured() {
        Bitmap topSource = captureBitmap(topView);
        Bitmap nextSource = captureBitmap(nextView);

        topHalves = splitBitmap(topSource);
        bottomHalves = splitBitmap(nextSource);

        // Only the new bottom half is mirrored; it becomes the panel's face for the second half of
        // the rotation.
        bottomHalves[1] = flipVertically(bottomHalves[1]);
        frontBitmap = bottomHalves[1];
        backBitmap = topHalves[0];

        recycleBitmap(topSource);
        recycleBitmap(nextSource);

        startAnimation();
    }

    /**
     * Animates rotationX of the panel from its current angle to -180 at a constant speed. Setting
     * up the views and starting the animation are posted to the handler given to startFlip, which
     * must therefore be set first.
     */
    private void startAnimation() {
        com.nineoldandroids.animation.PropertyValuesHolder rotateAnim = com.nineoldandroids.animation.PropertyValuesHolder.ofFloat("rotationX", new float[]{-180.0F});
        animator = com.nineoldandroids.animation.ObjectAnimator.ofPropertyValuesHolder(flipImage, new com.nineoldandroids.animation.PropertyValuesHolder[]{rotateAnim});
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                setVisibility(View.VISIBLE);
                flipping = true;
                // Swap to the front image halfway through the rotation.
                flipImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipImage.setImageBitmap(frontBitmap);
                    }
                }, (long) duration / 2);
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // The final view is shown before the rotation is reset, so the panel is already
                // hidden when it snaps back to flat.
                finishFlip();
                resetRotation();
                releaseBitmaps();
                flipping = false;
                if (flipCallback != null) {
                    flipCallback.onFlipFinished(flipViewId);
                }
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {
                showBackFace();
                animator.start();
            }
        });
    }

    final void finishFlip() {
        nextView.setVisibility(View.VISIBLE);
        nextContainer.setVisibility(View.GONE);
        ((ViewGroup) sourceView.getParent()).setClipChildren(true);
    }

    /**
     * The pivot is the bottom centre of the panel, which is the horizontal centre line of the
     * whole view, so the panel folds down over the bottom half. The old bottom half and the new
     * top half stay still behind it while it turns.
     */
    final void showBackFace() {
        LayoutParams lps = (LayoutParams) flipImage.getLayoutParams();
        com.nineoldandroids.view.ViewHelper.setPivotY(flipImage, lps.height);
        com.nineoldandroids.view.ViewHelper.setPivotX(flipImage, lps.width / 2);

        imageTop.setImageBitmap(bottomHalves[0]);
        flipImage.setImageBitmap(backBitmap);
        imageBottom.setImageBitmap(topHalves[1]);

        nextContainer.setVisibility(View.VISIBLE);
        topView.setVisibility(View.GONE);
    }

    final void resetRotation() {
        com.nineoldandroids.view.ViewHelper.setRotationX(flipImage, 0);
    }

    public void markFlipped() {
        flipped = true;
    }

    /**
     * Example: w=300 and h=200 give two 300x100 slots, the bottom one offset by 100. onFlipEnd is
     * sent only for the initial layout sizing and only when a listener is set.
     */
    public void resizeViews(int w, int h, boolean afterFlip) {
        LayoutParams top = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        top.height = h / 2;
        top.width = w;

        LayoutParams bottom = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottom.height = h / 2;
        bottom.width = w;
        bottom.topMargin = h / 2;

        imageTop.setLayoutParams(top);
        imageBottom.setLayoutParams(bottom);
        flipImage.setLayoutParams(top);
        nextContainer.setVisibility(View.GONE);
        if (updateListener != null && !afterFlip) {
            updateListener.onFlipEnd();
        }
    }

    /**
     * Entry point for a flip; the handler is kept for posting the animation start.
     */
    public void startFlip(Handler animHandler) {
        handler = animHandler;
        prepareFlip();
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Brings the upper inflated copy back over the final view, which showBackFace hid during the
     * flip.
     */
    public void showTopView() {
        updateListener.onFlipEnd();
        topView.setVisibility(View.VISIBLE);
    }

    public void releaseBitmaps() {
        recycleBitmaps(topHalves);
        recycleBitmaps(bottomHalves);
    }

    public int getFlipViewId() {
        return flipViewId;
    }

    public View getNextView() {
        return nextView;
    }

    public View getTopView() {
        return topView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setFlipCallbackListener(FlipCallbackListener listener) {
        flipCallback = listener;
    }

    public void setOnFlipUpdateNextListener(FlipUpdateListener listener) {
        updateListener = listener;
    }

}
