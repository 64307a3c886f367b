/*
 * Builds a button background from two styled attributes, a fill color defaulting to gray and a
 * corner radius defaulting to 5. The background is a state list of rounded shapes: a
 * half-transparent fill when disabled, the fill with a dark translucent layer on top when pressed,
 * and the plain fill otherwise. Both shorter constructors delegate to the three-argument one.
 */
package com.galletix.utils.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.Gravity;
import android.widget.Button;

import com.welderel.StyleIds;

public class ColoredButton extends Button {

    public ColoredButton(Context context) {
        this(context, null, 0);
    }

    public ColoredButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ColoredButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices 0 and 1 are positions in the StyleIds.ColoredButton attribute array; the values
        // are read before recycle releases the array.
        TypedArray styles = context.obtainStyledAttributes(attrs, StyleIds.ColoredButton, defStyle, 0);
        int color = styles.getColor(0, Color.GRAY);
        float radius = styles.getFloat(1, 5.0f);
        styles.recycle();
        setGravity(Gravity.CENTER);
        StateListDrawable drawable = new StateListDrawable();
        // Eight values give the x and y radius of each of the four corners; with no inner
        // rectangle the shape is drawn filled.
        RoundRectShape rrs = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
        ShapeDrawable normalDrawable = new ShapeDrawable(rrs);
        normalDrawable.getPaint().setColor(color);
        ShapeDrawable disabledDrawable = new ShapeDrawable(rrs);
        disabledDrawable.getPaint().setColor(color);
        disabledDrawable.getPaint().setAlpha(127);
        ShapeDrawable shadowDrawable = new ShapeDrawable(rrs);
        shadowDrawable.getPaint().setColor(Color.parseColor("#26000000"));
        Drawable pressedDrawable = new LayerDrawable(new Drawable[]{normalDrawable, shadowDrawable});

        // A StateListDrawable uses the first matching entry, so disabled has to precede pressed
        // and the wildcard has to come last.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(StateSet.WILD_CARD, normalDrawable);
        // setBackground exists from API 16, so older versions go through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }
}
