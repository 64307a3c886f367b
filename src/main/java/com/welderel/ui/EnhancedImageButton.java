/*
 * An ImageButton that builds a StateListDrawable from XML attributes so the disabled and pressed
 * states can show their own bitmaps at their own opacity. The constructor reads the attributes and
 * falls back to the src drawable for any state without its own image. It makes a faded copy of
 * each chosen bitmap with withOpacity and installs the result as the button image. Bad attribute
 * values throw InvalidParameterException while the view is constructed.
 */
package com.welderel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageButton;

import com.welderel.StyleIds;

import java.security.InvalidParameterException;

/**
 *         An enhanced version of the {@link ImageButton} that provides more options of representing different states
 *         such as disabled and pressed in custom different images and opacities.
 */
public class EnhancedImageButton extends ImageButton {

    public EnhancedImageButton(Context context) {
        this(context, null, 0);
    }

    public EnhancedImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhancedImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without attributes there is nothing to customise and the plain ImageButton behaviour
        // stays.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.EnhancedImageButton, defStyle, 0);

            // Get all the extra attributes available
            int disabled_drawble = a.getResourceId(2, 0);
            // Indexes 0 and 1 hold the pressed image and opacity, 2 and 3 the disabled ones; a
            // missing opacity reads as 1, fully opaque.
            float disabled_drawble_opacity = a.getFloat(3, 1f);
            int pressed_drawble = a.getResourceId(0, 0);
            float pressed_drawble_opacity = a.getFloat(1, 1f);

            a.recycle();

            // The state list is built only when at least one attribute differs from its default;
            // otherwise the src drawable is used unchanged.
            if (disabled_drawble != 0
                    || pressed_drawble != 0
                    || disabled_drawble_opacity != 1f
                    || pressed_drawble_opacity != 1f) {

                // Construct a state list drawable holding the bitmaps with the opacity of each state
                StateListDrawable stateDrawable = new StateListDrawable();

                BitmapDrawable bmd_disabled;
                Drawable disabled_toUse = null;

                // Prepare the disabled state drawable
                if (disabled_drawble != 0) {
                    disabled_toUse = context.getResources().getDrawable(disabled_drawble);
                    if (disabled_toUse == null) {
                        throw new InvalidParameterException("disabled_drawble couldn't be found!");
                    }
                } else {
                    // With no disabled image given, the src drawable set by the superclass
                    // constructor is faded instead; a missing or non-bitmap src then fails the
                    // type check below.
                    disabled_toUse = getDrawable();
                }

                if (disabled_drawble_opacity < 0f || disabled_drawble_opacity > 1f) {
                    throw new InvalidParameterException("disabled_drawble_opacity must be between 0 and 1!");
                }

                // withOpacity needs the underlying Bitmap, which only a BitmapDrawable exposes.
                if (!(disabled_toUse instanceof BitmapDrawable)) {
                    throw new InvalidParameterException("src image must be a bitmap drawable!");
                }

                bmd_disabled = withOpacity((BitmapDrawable) disabled_toUse, disabled_drawble_opacity);

                // Prepare the pressed state drawable
                BitmapDrawable bmp_pressedToUse;
                Drawable pressedDrawable;
                if (pressed_drawble != 0) {
                    pressedDrawable = context.getResources().getDrawable(pressed_drawble);
                    if (pressedDrawable == null) {
                        throw new InvalidParameterException("pressed_drawble couldn't be found!");
                    }
                } else {
                    pressedDrawable = getDrawable();
                }

                if (pressed_drawble_opacity < 0f || pressed_drawble_opacity > 1f) {
                    throw new InvalidParameterException("pressed_drawble_opacity must be between 0 and 1!");
                }

                if (!(pressedDrawable instanceof BitmapDrawable)) {
                    throw new InvalidParameterException("src image must be a bitmap drawable!");
                }

                bmp_pressedToUse = withOpacity((BitmapDrawable) pressedDrawable, pressed_drawble_opacity);

                // Disabled and pressed states, the current drawable for all other states
                stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, bmd_disabled);
                // A StateListDrawable uses the first entry that matches, so the disabled entry
                // above wins over this pressed one when both states hold.
                stateDrawable.addState(new int[]{android.R.attr.state_pressed}, bmp_pressedToUse);
                // The wildcard entry matches every state and must come last; it holds the original
                // src drawable.
                stateDrawable.addState(StateSet.WILD_CARD, getDrawable());

                // Set the created state drawable
                setImageDrawable(stateDrawable);
            }
        }
    }

    private BitmapDrawable withOpacity(final BitmapDrawable drawable, float opacity) {
        // The copy has the drawable's intrinsic size and the source bitmap is drawn from its
        // top-left corner.
        final Bitmap toDraw = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas c = new Canvas(toDraw);
        final Paint p = new Paint();
        // Opacity maps to an alpha of 0 to 255; for example 0.5 gives Math.round(127.5) = 128.
        p.setAlpha(Math.round(255 * opacity));
        c.drawBitmap(drawable.getBitmap(), 0, 0, p);
        return new BitmapDrawable(getResources(), toDraw);
    }
}
