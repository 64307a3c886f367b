package com.welderel.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welderel.utils.DisplayUtils;

import java.security.InvalidParameterException;

/**
 *         A PopupWindow that can show an arrow pointing towards its anchor view.<br />
 *         The rest of the popup acts as in PopupWindow functionality.<br />
 *         In order for this PopupWindow to work properly, it must have a content view with
 *         two composite children:<br />
 *         An ImageView which is the arrow view ({@link #bindArrowViews(int, int)}) <br />
 *         Its parent ViewGroup which holds the ImageView as direct child.<br />
 *         The id's of these two elements must be provided in the binding call mentioned.
 */
public class EnhancedPopupWindow extends PopupWindow {
    /**
     * Pixel gap between the arrow and the container's right edge, used when the arrow is not on
     * the left.
     */
    private static int ARROW_MARGIN = 50;
    private Context context;
    private boolean arrowOnLeft;
    private ArrowDirection arrowDirection;
    private ImageView arrowView;
    private ViewGroup arrowContainer;
    PopupDismissListener listener;
    View anchorView;

    public EnhancedPopupWindow() {
        super();
    }

    public EnhancedPopupWindow(Context context, View contentView, int width, int height,
                               boolean arrowOnLeft, ArrowDirection direction) {
        super(contentView, width, height);
        configure(context, arrowOnLeft, direction);
    }

    //region initialize stuff
    private void configure(Context context, boolean arrowOnLeft, ArrowDirection direction) {
        this.context = context;
        this.arrowOnLeft = arrowOnLeft;
        this.arrowDirection = direction;

        // With the arrow on the left the window spans the full width and is shown at x 0, so the
        // arrow's left margin lines up with the anchor's window x.
        if (arrowOnLeft) {
            setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    //endregion

    //region popup location and layout
    final void positionAndShow() {
        // Requires setAnchor and bindArrowViews to have been called first. The arrow must have a
        // drawable and must sit in a LinearLayout.
        final int[] anchorPosition = new int[2];
        anchorView.getLocationInWindow(anchorPosition);
        final Point displaySize = DisplayUtils.getDisplaySize(context);
        Rect anchorRect = new Rect(
                anchorPosition[0],
                anchorPosition[1],
                anchorPosition[0] + anchorView.getWidth(),
                anchorPosition[1] + anchorView.getHeight()
        );

        // Measured with the display width as an upper bound, because the measured width is needed
        // for xOffset before the window is shown.
        arrowContainer.measure(
                View.MeasureSpec.makeMeasureSpec(displaySize.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        arrowView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp;
        // Above API 11 the existing params are changed in place. Otherwise a copy is used.
        // setLayoutParams applies either one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            lp = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        } else {
            lp = new LinearLayout.LayoutParams(arrowView.getLayoutParams());
        }

        int xOffset;
        int yOffset;
        if (arrowOnLeft) {
            // Centres the arrow on the anchor. For example, an anchor centre x of 200 and an arrow
            // 40 wide give a margin of 180.
            lp.leftMargin = anchorRect.centerX() - arrowView.getDrawable().getIntrinsicWidth() / 2;
            xOffset = 0;
        } else {
            lp.rightMargin = ARROW_MARGIN;
            // Puts the arrow's centre over the anchor's centre. For example, anchor x 500 and
            // width 100, container 300, arrow 40 and margin 50 give 500 - 300 + 50 + 20 + 50 =
            // 320.
            xOffset = anchorPosition[0] - arrowContainer.getMeasuredWidth() + anchorRect.width() / 2 + arrowView.getDrawable().getIntrinsicWidth() / 2 + ARROW_MARGIN;
        }
        arrowView.setLayoutParams(lp);

        if (arrowDirection == ArrowDirection.UP) {
            // Overlaps the anchor's bottom by the arrow height. For example, y 100, height 40 and
            // an arrow 20 high give 120.
            yOffset = anchorPosition[1] + anchorRect.height() - arrowView.getDrawable().getIntrinsicHeight();
        } else {
            // Uses the height this window was given, lifted by the arrow height.
            yOffset = anchorPosition[1] - getHeight() + arrowView.getDrawable().getIntrinsicHeight();
        }

        super.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, yOffset);
    }

    private void showWhenLaidOut() {
        if (anchorView.getWidth() == 0) { // the anchor is not laid out yet, show once layout is done
            ViewTreeObserver observer = anchorView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new PopupLayoutListener(this));
        } else {
            positionAndShow();
        }
    }
    //endregion

    //region popup setup stuff
    public void setupWindow() {
        // PopupWindow needs a background for outside touches to dismiss it, so an empty one is
        // set.
        setBackgroundDrawable(new BitmapDrawable());

        setTouchable(true);

        setOutsideTouchable(true);
        setTouchInterceptor(new PopupTouchListener(this));
    }

    /**
     * Must be called before showAt. A view of the wrong type throws InvalidParameterException. An
     * id that is not found leaves the field null.
     */
    public void bindArrowViews(int arrow, int container) {
        try {
            arrowView = (ImageView) getContentView().findViewById(arrow);
            arrowContainer = (ViewGroup) getContentView().findViewById(container);
        } catch (ClassCastException e) {
            throw new InvalidParameterException("Arrow view must be an ImageView");
        }
    }

    public void setAnchor(View anchor) {
        anchorView = anchor;
    }

    public void setListener(PopupDismissListener listener) {
        this.listener = listener;
    }

    public void showAt(View anchor) {
        setAnchor(anchor);
        showWhenLaidOut();
    }
    //endregion

    //region public usages
    public enum ArrowDirection {
        UP,
        DOWN
    }
    //endregion
}
