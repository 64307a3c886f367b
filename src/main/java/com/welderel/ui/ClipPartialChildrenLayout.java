package com.welderel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 *         The purpose of this container is to show only full child views (avoid partial views)
 */
public class ClipPartialChildrenLayout extends LinearLayout {
    public ClipPartialChildrenLayout(Context context) {
        super(context);
    }

    public ClipPartialChildrenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the right clip edge to the left of the first visible child that starts inside the clip
     * but runs past the layout width. For example, with a width of 300 and 100-wide children at 0,
     * 120 and 240, the third would end at 340, so the clip ends at 240.
     */
    private void clipHorizontal(Canvas canvas, Rect originalRect) {
        int maxRight = originalRect.right;
        if (originalRect.width() > 0) {
            final int width = getWidth();
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    int floor = (int) Math.floor(child.getLeft());

                    // a child that starts inside the clip but ends past the layout's edge is cut off
                    if (floor < maxRight) {
                        if (floor + child.getWidth() > width) {
                            maxRight = floor;
                        }
                    }
                }
            }

            // keep the clip edge within the original bounds
            if (maxRight < originalRect.right) {
                // Clamped to the left edge so the clip rectangle is never inverted.
                maxRight = (maxRight < originalRect.left) ? originalRect.left : maxRight;
                canvas.clipRect(originalRect.left, originalRect.top, maxRight, originalRect.bottom);
            }
        }
    }

    /**
     * Vertical counterpart of clipHorizontal. It moves the bottom edge above the first child that
     * would run past the layout height.
     */
    private void clipVertical(Canvas canvas, Rect originalRect) {
        int maxBottom = originalRect.bottom;
        if (originalRect.height() > 0) {
            final int height = getHeight();
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    int floor = (int) Math.floor(child.getTop());

                    // a child that starts inside the clip but ends past the layout's edge is cut off
                    if (floor < maxBottom) {
                        if (floor + child.getHeight() > height) {
                            maxBottom = floor;
                        }
                    }
                }
            }

            // keep the clip edge within the original bounds
            if (maxBottom < originalRect.bottom) {
                maxBottom = (maxBottom < originalRect.top) ? originalRect.top : maxBottom;
                canvas.clipRect(originalRect.left, originalRect.top, originalRect.right, maxBottom);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip is narrowed before super.dispatchDraw, so children are drawn within it. Every
        // orientation other than HORIZONTAL is treated as vertical.
        final Rect originalRect = canvas.getClipBounds();
        if (getOrientation() == HORIZONTAL) {
            clipHorizontal(canvas, originalRect);
        } else {
            clipVertical(canvas, originalRect);
        }
        super.dispatchDraw(canvas);
    }
}
