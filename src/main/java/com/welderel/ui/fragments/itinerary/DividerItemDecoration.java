/*
 * Draws the theme's list divider between RecyclerView rows or columns. getItemOffsets reserves the
 * divider's thickness before every item except position 0. onDrawOver then paints the divider into
 * that gap, above each visible child in vertical lists and to its left in horizontal ones. Both
 * paths call getOrientation, which requires a LinearLayoutManager, and a theme with no divider
 * means nothing is reserved or drawn.
 */
package com.welderel.ui.fragments.itinerary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.RecyclerView.State;
import android.util.AttributeSet;
import android.view.View;

public class DividerItemDecoration extends ItemDecoration {

    /**
     * Loaded once from android.R.attr.listDivider, and may be null.
     */
    private Drawable divider;
    /**
     * Both flags stay false here, so drawing starts at child index 1 and no trailing divider is
     * drawn.
     */
    private boolean drawFirst = false;
    private boolean drawLast = false;

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Throws IllegalStateException when the layout manager is not a LinearLayoutManager.
     */
    private int getOrientation(RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
        return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (divider == null) {
            return;
        }

        // Position 0 gets no offset, so the first item sits flush and each later item gets the
        // gap.
        if (parent.getChildPosition(view) < 1) {
            return;
        }

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        int left;
        int right;
        // In horizontal mode top and bottom come from padding, and in vertical mode left and right
        // do; the loop fills in the other pair for each child.
        int top = 0;
        int bottom = 0;
        int size;
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            left = 0;
            right = 0;
        }

        for (int i = (drawFirst ? 0 : 1); i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider ends at the child's outer margin edge; e.g. a child at top 120 with
                // a 4 px margin and a 2 px divider gets 116 to 118.
                top = child.getTop() - params.topMargin;
                bottom = top + size;
            } else { //horizontal
                left = child.getLeft() - params.leftMargin;
                right = left + size;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        // The trailing divider sits just past the last child's bottom or right margin, where
        // getItemOffsets reserved no space.
        if (drawLast && (childCount > 0)) {
            View child = parent.getChildAt(childCount - 1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else { //horizontal
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
