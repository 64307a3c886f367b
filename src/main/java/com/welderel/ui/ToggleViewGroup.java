/*
 * Wraps one ImageView that fills the frame and ties its opacity to the selected state: full when
 * selected, 0.4 when not.
 */
package com.welderel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A selectable share toggle showing one icon; the icon is dimmed while the toggle is off.
 */
public class ToggleViewGroup extends FrameLayout {

    private final ImageView iconView;

    public ToggleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        // Applies the dimmed look from the start, because the override below sets the icon alpha.
        setSelected(false);
    }

    public void setIconImage(int resId) {
        iconView.setImageResource(resId);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setAlpha(selected ? 1f : 0.4f);
    }
}
