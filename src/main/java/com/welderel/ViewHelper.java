package com.welderel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewParent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * Helper methods for views and dialogs.
 */
public class ViewHelper {

	/**
	 * Creates a dialog that finishes the activity once dismissed. The dialog is returned and not shown.
	 */
	public static Dialog createActivityDialog(Activity activity, String title, String message, String positiveButtonText, OnClickListener positiveButtonClickListener, boolean canceledOnTouchOutside) {
		// Any dismissal finishes the activity, whether it comes from the button, the back key or
		// an outside touch.
		FinishOnDismissListener dismissListener = new FinishOnDismissListener(activity);
		return buildAlertDialog(activity, dismissListener, title, message, positiveButtonText, positiveButtonClickListener, canceledOnTouchOutside);
	}

	/**
	 * Creates a dialog that finishes the activity once dismissed, without a click listener for the positive button. The dialog is returned
	 * and not shown.
	 */
	public static Dialog createActivityDialog(Activity activity, String title, String message, String positiveButtonText,
			boolean canceledOnTouchOutside) {
		// With a null listener the positive button only closes the dialog, and closing it still
		// finishes the activity.
		return createActivityDialog(activity, title, message, positiveButtonText, null, canceledOnTouchOutside);
	}

	/**
	 * Creates a cancelable alert dialog with the specified parameters. The title and the positive button are only set when not null. A null
	 * positive button click listener indicates a no-op for the user-clicked event.
	 */
	public static Dialog buildAlertDialog(Context context, OnDismissListener onDismissListener, String title, String message,
			String positiveButtonText, OnClickListener positiveButtonClickListener, boolean canceledOnTouchOutside) {
		Builder builder = new Builder(context);
		// Cancelable lets the back key close the dialog, and a cancel also reaches the dismiss
		// listener.
		builder.setMessage(message).setCancelable(true);

		if (title != null) {
			builder.setTitle(title);
		}

		if (positiveButtonText != null) {
			builder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
		}

		AlertDialog result = builder.create();
		// A null listener is allowed, and then nothing extra runs on dismissal.
		result.setOnDismissListener(onDismissListener);
		// Outside-touch cancel only takes effect because the dialog was made cancelable above.
		result.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return result;
	}

	/**
	 * Creates an alert dialog with the specified parameters without a click listener for the positive button. This is equivalent to passing
	 * null for positiveButtonClickListener.
	 */
	public static Dialog buildAlertDialog(Context context, OnDismissListener onDismissListener, String title, String message,
			String positiveButtonText, boolean canceledOnTouchOutside) {
		return buildAlertDialog(context, onDismissListener, title, message, positiveButtonText, null, canceledOnTouchOutside);
	}

	/**
	 * Replaces every span of the specified class with a clickable span that reports clicks to the callback. Each callback receives the index
	 * of the span and, for URL spans, its URL.
	 */
	public static <SourceSpan> SpannableStringBuilder applySpanCallback(CharSequence text, final SpanClickListener callback,
			Class<SourceSpan> spanClass) {
		SpannableStringBuilder result = new SpannableStringBuilder(text);
		// Ids count the matching spans from zero in the order getSpans returns them.
		SourceSpan[] spans = result.getSpans(0, text.length(), spanClass);
		if (spans != null) {
			int nextSpanId = 0;
			for (SourceSpan span : spans) {
				int spanStart = result.getSpanStart(span);
				int spanEnd = result.getSpanEnd(span);
				int spanFlags = result.getSpanFlags(span);
				String spanUrl = null;
				if (span instanceof URLSpan) {
					spanUrl = ((URLSpan) span).getURL();
				}
				// Start, end and flags are read before removal because they can't be read
				// afterwards. Only the replacement span then handles clicks on that range.
				result.removeSpan(span);
				// Each span gets its own id, so three matching spans get 0, 1 and 2.
				result.setSpan(new CallbackClickableSpan(nextSpanId++, spanUrl, callback), spanStart, spanEnd, spanFlags);
			}
		}
		return result;
	}

	/**
	 * Replaces every span of the specified class with a clickable span that reports clicks to the callback at the same index as the span.
	 * Each callback receives the index of the span and, for URL spans, its URL.
	 */
	public static <SourceSpan> SpannableStringBuilder applySpanCallbacks(CharSequence text, final SpanClickListener[] callbacks,
			Class<SourceSpan> spanClass) {
		SpannableStringBuilder result = new SpannableStringBuilder(text);
		SourceSpan[] spans = result.getSpans(0, text.length(), spanClass);
		if (spans != null) {
			int nextSpanId = 0;
			for (SourceSpan span : spans) {
				int spanStart = result.getSpanStart(span);
				int spanEnd = result.getSpanEnd(span);
				int spanFlags = result.getSpanFlags(span);
				String spanUrl = null;
				if (span instanceof URLSpan) {
					spanUrl = ((URLSpan) span).getURL();
				}
				result.removeSpan(span);
				// callbacks needs at least one entry per matching span, or this throws
				// ArrayIndexOutOfBoundsException. A null entry gives a span whose clicks do
				// nothing.
				result.setSpan(new CallbackClickableSpan(nextSpanId, spanUrl, callbacks[nextSpanId]), spanStart, spanEnd, spanFlags);
				nextSpanId++;
			}
		}
		return result;
	}

	/**
	 * Finds a child in the root view that is of the specified type and view id.
	 */
	public static <V extends View> V findViewOfType(View root, Class<V> expectedType, int viewId) {
		if (null != root) {
			View view = root.findViewById(viewId);
			// isInstance is false for null, so a missing id also returns null.
			if (expectedType.isInstance(view)) {
				return expectedType.cast(view);
			}
		}

		return null;
	}

	/**
	 * Finds a view of type TextView in a specific activity and returns it as a TextView, otherwise null.
	 */
	public static TextView findTextView(Activity activity, int resourceId) {
		if (null != activity) {
			View view = activity.findViewById(resourceId);
			// A missing id or a view of another type returns null.
			if (view instanceof TextView) {
				return (TextView) view;
			}
		}

		return null;
	}

	/**
	 * Finds a view of type TextView in a specific view container and returns it as a TextView, otherwise null.
	 */
	public static TextView findTextView(View list, int resourceId) {
		if (null != list) {
			View view = list.findViewById(resourceId);
			if (view instanceof TextView) {
				return (TextView) view;
			}
		}

		return null;
	}

	/**
	 * Gets the tag of the specified view if its tag value is of the specified class, otherwise null.
	 */
	public static <T> T getTagOfType(View view, Class<T> expectedTagClass) {
		if (null != view) {
			Object tag = view.getTag();
			// A null tag or a tag of another class returns null.
			if (expectedTagClass.isInstance(tag)) {
				return expectedTagClass.cast(tag);
			}
		}

		return null;
	}

	/**
	 * A simple utility method to set the text of the contained view if it exists.
	 */
	public static void setTextById(View view, int labelResourceId, CharSequence labelText) {
		if (view != null) {
			// If the id is missing or is not a TextView, nothing changes.
			setTextIfTextView(view.findViewById(labelResourceId), labelText);
		}
	}

	/**
	 * Null and non-TextView views are ignored.
	 */
	public static void setTextIfTextView(View maybeTextView, CharSequence text) {
		if (maybeTextView instanceof TextView) {
			((TextView) maybeTextView).setText(text);
		}
	}

	public static void setHintWithColor(AutoCompleteTextView autoCompleteText, String hint) {
		autoCompleteText.setHint(hint);
		// The hint color is read from the application context's resources, not from the view's
		// context.
		autoCompleteText.setHintTextColor(AppContext.getContext().getResources().getColor(R.color.color_default_hint));
	}

	public static void setLightTypeface(TextView text, int style) {
		Typeface light = Typeface.create("sans-serif-light", style);
		text.setTypeface(light);
	}

	/**
	 * Sets a text view's text from a resource with clickable spans and applies the link colors.
	 */
	public static <SourceSpan> void setSpannableLinkText(TextView textView, Resources resources, int htmlResourceId,
			int linkColorsResourceId, SpanClickListener callback, Class<SourceSpan> spanClass) {
		setSpannableText(textView, resources, htmlResourceId, callback, spanClass);
		// The link color is what the clickable spans draw with.
		textView.setLinkTextColor(resources.getColorStateList(linkColorsResourceId));
	}

	/**
	 * Sets a text view's text from a resource with clickable spans and applies the link colors.
	 */
	public static <SourceSpan> void setSpannableLinkText(TextView textView, Resources resources, int htmlResourceId,
			int linkColorsResourceId, SpanClickListener[] callbacks, Class<SourceSpan> spanClass) {
		setSpannableText(textView, resources, htmlResourceId, callbacks, spanClass);
		textView.setLinkTextColor(resources.getColorStateList(linkColorsResourceId));
	}

	/**
	 * 
	 * @param textView
	 *            The text view where the span text is applied to.
	 * @param resources
	 *            The resources object to extract the text sequence from.
	 * @param htmlResourceId
	 *            The id of the text sequence being extracted.
	 * @param callback
	 *            The callback to use for any span encountered.
	 * @param spanClass
	 *            The class of span to match for replacement
	 */
	public static <SourceSpan> void setSpannableText(TextView textView, Resources resources, int htmlResourceId,
			SpanClickListener callback, Class<SourceSpan> spanClass) {
		// getText keeps styled markup such as links as spans, which getString would drop.
		CharSequence htmlText = resources.getText(htmlResourceId);
		setClickableSpans(textView, htmlText, callback, spanClass);
	}

	/**
	 * 
	 * @param textView
	 *            The text view where the span text is applied to.
	 * @param resources
	 *            The resources object to extract the text sequence from.
	 * @param htmlResourceId
	 *            The id of the text sequence being extracted.
	 * @param callbacks
	 *            The callbacks to use for any span object encountered matched by order of appearance.
	 */
	public static <SourceSpan> void setSpannableText(TextView textView, Resources resources, int htmlResourceId,
			SpanClickListener[] callbacks, Class<SourceSpan> spanClass) {
		CharSequence htmlText = resources.getText(htmlResourceId);
		setClickableSpans(textView, htmlText, callbacks, spanClass);
	}

	/**
	 * Sets the text of a text view with all spans of the specified class to use the specified callback.
	 */
	public static <SourceSpan> void setClickableSpans(TextView textView, CharSequence text, SpanClickListener callback,
			Class<SourceSpan> spanClass) {
		textView.setText(applySpanCallback(text, callback, spanClass));
		// The view itself takes no clicks. LinkMovementMethod passes each tap to the span under
		// it, and without it the callback spans never fire.
		textView.setClickable(false);
		textView.setLinksClickable(true);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Sets the text of a text view using the list of callbacks based on their order of appearance.
	 */
	public static <SourceSpan> void setClickableSpans(TextView textView, CharSequence text, SpanClickListener[] callback,
			Class<SourceSpan> spanClass) {
		textView.setText(applySpanCallbacks(text, callback, spanClass));
		// The view itself takes no clicks. LinkMovementMethod passes each tap to the span under
		// it, and without it the callback spans never fire.
		textView.setClickable(false);
		textView.setLinksClickable(true);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * A utility method to check whether the calling thread of this method is the UI thread or not.
	 * 
	 * @return Whether the calling thread of this method is the UI thread. False if there is no main looper.
	 */
	public static boolean isMainThread() {
		Looper mainLooper = Looper.getMainLooper();

		// A thread without a looper gets null from myLooper, so it counts as not the main thread.
		return null != mainLooper && Looper.myLooper() == mainLooper;
	}

	/**
	 * Computes the position of the target view by adding the offsets of its parents up the hierarchy and sets the result.
	 * 
	 * @param target
	 *            Target view to measure relative position coordinates.
	 * @param ancestor
	 *            View that is higher than the target in the same view hierarchy.
	 * @param result
	 *            Point object to be updated with the computed coordinates.
	 * @return Whether the ancestor was reached. False if the target or the result is null, or if the ancestor is null or not found.
	 */
	public static boolean computeViewPosition(View target, View ancestor, Point result) {
		boolean isComputed = false;

		if (null != result && null != target) {
			ViewParent targetParent = null;
			// This starts from the target's offset in its parent, including any translation.
			float computedXCoordinate = target.getX();
			float computedYCoordinate = target.getY();

			boolean isTargetUnderAncestor = false;
			ViewParent lastParent = null;
			ViewParent currentParent = null;
			// With a null ancestor no parent is added, and the result is only the target's own
			// offset with false returned.
			if (null != ancestor) {
				currentParent = targetParent = target.getParent();

				if (targetParent == ancestor) {
					isTargetUnderAncestor = true;
				}

				// The walk also stops at the first parent that is not a View. An ancestor outside
				// the hierarchy therefore returns false, with offsets summed to the top.
				while (!isTargetUnderAncestor && lastParent != currentParent && currentParent instanceof View) {
					View asView = (View) currentParent;
					// Add the offset of each parent on the way up...
					computedXCoordinate += asView.getX();
					computedYCoordinate += asView.getY();

					// Now that we added this view move on...
					lastParent = currentParent;
					currentParent = currentParent.getParent();

					// Stop once the next parent is the ancestor, whose offset is not added, else we continue.
					if (currentParent == ancestor) {
						isTargetUnderAncestor = true;
					}
				}
			}

			// Fractions are truncated, so 10.7 becomes 10. The point is written even when the
			// ancestor wasn't reached.
			result.set((int) computedXCoordinate, (int) computedYCoordinate);
			isComputed = isTargetUnderAncestor;
		}

		return isComputed;
	}

	/**
	 * Shows a dialog that finishes the activity once dismissed. Finishes the activity if the dialog can't be shown.
	 */
	public static void showDialogOrFinish(Activity activity, String title, String message, String confirmActionTitle,
			boolean canceledOnTouchOutside) {
		try {
			// Creating and showing share one try, so a failure in either finishes the activity
			// instead of leaving it without a dialog.
			createActivityDialog(activity, title, message, confirmActionTitle, canceledOnTouchOutside).show();
		} catch (Exception e) {
			activity.finish(); // Finish activity, show won't be available.
		}
	}

	public static void showAlertDialog(Context context, OnDismissListener onDismissListener, String title, String message,
			String positiveButtonText, boolean canceledOnTouchOutside) {
		// The dialog is shown at once and no reference is returned.
		buildAlertDialog(context, onDismissListener, title, message, positiveButtonText, canceledOnTouchOutside).show();
	}

	public static void setRegularTypeface(TextView text, int style) {
		Typeface regular = Typeface.create("sans-serif", style);
		text.setTypeface(regular);
	}
}
