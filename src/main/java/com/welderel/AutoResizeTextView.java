package com.welderel;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that auto adjusts text size to fit within the view. If the text
 * size equals the minimum text size and still does not fit, append with an
 * ellipsis.
 *
 */
public class AutoResizeTextView extends TextView {

    // Minimum text size for this text view
    public static final float MIN_TEXT_SIZE = 10;

    // Our ellipse string
    private static final String mEllipsis = "...";

    // Flag for text and/or size changes to force a resize
    private boolean mNeedsResize = false;

    // Max text size
    private float mMaxTextSize = 0;

    // Min text size
    private float mMinTextSize = MIN_TEXT_SIZE;

    // Text view line spacing multiplier
    private float mLineSpacingMult = 1.0f;

    // Text view additional line spacing
    private float mLineSpacingExtra = 0.0f;

    // Add ellipsis to text that overflows at the smallest text size
    private boolean mAddEllipsis = true;

    // Text size that is set from code. This acts as a starting point for
    // resizing
    private float mTextSize = getTextSize();

    // Callback listener
    private TextSizeCallback resizeListener;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        // Field initializers run after this call. That gives mTextSize the size from the
        // attributes and sets mNeedsResize back to false.
        super(context, attrs, defStyle);
    }

	/**
     * When text changes, set the force resize flag to true and reset the text
     * size to its original size.
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
            final int before, final int after) {
        mNeedsResize = true;
        // Each new text starts shrinking again from mTextSize, not from the last fitted size.
        resetTextSize();
    }

    /**
     * If the text view size changed, set the force resize flag to true
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            mNeedsResize = true;
        }
    }

    /**
     * Register listener to receive resize notifications
     */
    public void setOnResizeListener(TextSizeCallback listener) {
        resizeListener = listener;
    }

    /**
     * Override the set text size to update our internal reference values
     */
    @Override 
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize returns pixels, which is why resetTextSize reapplies mTextSize with
        // COMPLEX_UNIT_PX.
        mTextSize = getTextSize();
    }

    /**
     * Override the set text size to update our internal reference values
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
    }

    /**
     * Override the set line spacing to update our internal reference values
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        mLineSpacingMult = mult;
        mLineSpacingExtra = add;
    }

    /**
     * Set the max text size
     */
    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Return the max text size
     */
    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    /**
     * Set the min text size of the text
     */
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Return the min text size
     */
    public float getMinTextSize() {
        return mMinTextSize;
    }

    /**
     * Set ellipsize mode
     */
    public void setAddEllipsis(boolean addEllipsis) {
        mAddEllipsis = addEllipsis;
    }

    /**
     * Return ellipsize mode
     */
    public boolean getAddEllipsis() {
        return mAddEllipsis;
    }

    /**
     * Reset the text to the original size
     */
    public void resetTextSize() {
        // A size of 0 means nothing has been set yet, so there is nothing to restore.
        if (mTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    /**
     * Resize the text size with specified width and height
     *
     * @param width
     * @param height
     */
    public void autoFit(int width, int height) {
        final CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text or if mTextSize has not been initialized
        if (text == null || text.length() == 0 || height <= 0 || width <= 0
                || mTextSize == 0) {
            return;
        }

        // Get the text view's paint object
        TextPaint textPaint = getPaint();
        // Store the current text size
        float oldTextSize = textPaint.getTextSize();

        // If there is a max text size set, use the lesser of that and the
        // default text size
        float targetTextSize = mMaxTextSize > 0 ? Math.min(mTextSize,
                mMaxTextSize) : mTextSize;

        // Get the required text height
        int textHeight = measureTextHeight(
                text, textPaint, width, targetTextSize);
        // The width is measured as one unwrapped line. Text whose single-line width exceeds the
        // view keeps shrinking even when it would fit wrapped.
        int textWidth = (int) measureTextWidth(text, targetTextSize);

        // Until we either fit within our text view or we had reached our min
        // text size, incrementally try smaller sizes
        while (((textHeight > height) ||
                (textWidth > width)) &&
                targetTextSize > mMinTextSize) {
            // Steps down 2 px and clamps at the minimum. For example, 23 with a minimum of 10 goes
            // 21, 19, ..., 11, 10.
            targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
            textHeight = measureTextHeight(
                    text, textPaint, width, targetTextSize);
            textWidth = (int) measureTextWidth(text, targetTextSize);
        }

        // If we had reached our minimum text size and still don't fit, append
        // with ellipsis
        if (mAddEllipsis && targetTextSize == mMinTextSize
                && textHeight > height) {
            textPaint = new TextPaint(textPaint);
            textPaint.setTextSize(targetTextSize);
            // Draw using a static layout
            StaticLayout layout = new StaticLayout(text, textPaint, width,
                    Alignment.ALIGN_NORMAL, mLineSpacingMult,
                    mLineSpacingExtra, false);
            // Check that we have a least one line of rendered text
            if (layout.getLineCount() > 0) {
                // Since the line at the specific vertical position would be cut
                // off, we must trim up to the previous line
                final int lastLine = layout.getLineForVertical(height) - 1;
                // If the text would not even fit on a single line, clear it
                if (lastLine < 0) {
                    setText("");
                }
                // Otherwise, trim to the previous line and add an ellipsis
                else if (lastLine>=0) {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = textPaint.measureText(mEllipsis);

                    // Trim characters off until we have enough room to draw the
                    // ellipsis
                    while (width < lineWidth + ellipseWidth) {
                        end--;
                        final String line = text.subSequence(start,end + 1).toString();
                        lineWidth = textPaint.measureText(line);
                    }
                    // setText fires onTextChanged, which resets the size to mTextSize. That is why
                    // the fitted size must be applied after this call.
                    setText(text.subSequence(0, end) + mEllipsis);
                }
            }
        }

        // Apply the new size and the stored line spacing
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(mLineSpacingExtra, mLineSpacingMult);
        
        // Notify the listener if registered
        if (resizeListener != null) {
            resizeListener.applyTextSize(this, oldTextSize, targetTextSize);
        }

        // Reset force resize flag
        mNeedsResize = false;
    }

    // Set the text size of the text paint object and use a static layout to
    // render text off screen before measuring
    private int measureTextHeight(final CharSequence text,
                                  final TextPaint textPaint,
                                  final int width,
                                  final float textSize) {
        // Update the text paint object
    	TextPaint workPaint = new TextPaint(textPaint);
        // Works on a copy so the view's own paint keeps its size while sizes are tried.
        workPaint.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout layout = new StaticLayout(text, workPaint, width,
                Alignment.ALIGN_NORMAL, mLineSpacingMult, mLineSpacingExtra,
                true);
        return layout.getHeight();
    }
    
    private float measureTextWidth(final CharSequence text, final float textSize) {
		// Uses a fresh Paint with the view's typeface and measures the whole text as a single
		// line.
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(5);
		textPaint.setStrokeCap(Cap.ROUND);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(getTypeface());
		return textPaint.measureText(text, 0, text.length());
	}

    /**
     * Override the onLayout to force a resize on layout
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        if (changed || mNeedsResize) {
            // The space available for text excludes compound padding, meaning padding plus any
            // compound drawables.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            // Fits the text before super.onLayout so the layout uses the new size.
            autoFit(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Override the requestLayout function to force a resize as well
     */
    @Override
    public void requestLayout() {
        // Any layout request, including those from setMaxTextSize and setMinTextSize, marks a
        // resize as due.
        mNeedsResize = true;
        super.requestLayout();
    }

    private static final int FIX_START_EMPTY_VALUE_MIN_ICE_CREAM = 12;
    private static final int FIX_START_EMPTY_VALUE_MAX_ICE_CREAM = 15;

    public void setAutoResizeText(String str) {
        // pad the text with ideographic spaces on API levels 12 to 15
        boolean needsExtraChars = Build.VERSION.SDK_INT >= FIX_START_EMPTY_VALUE_MIN_ICE_CREAM
                && Build.VERSION.SDK_INT <= FIX_START_EMPTY_VALUE_MAX_ICE_CREAM;
        String emptyValue = needsExtraChars ? "\u3000": "";
        // On other API levels the text is unchanged. A null str becomes the text "null".
        str = emptyValue + str + emptyValue;
        setText(str);
    }
    private Paint textPaint;

}
