package com.welderel.ui.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.TypeEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ListView that animates item insertion and removal through pre-draw listeners. The adapter must
 * be a StableIdArrayAdapter, and setData must receive the same list the adapter holds, because
 * animateInsertion adds to one list and assignNewId reads the other.
 */
public class DynamicListView<T> extends ListView {

	static final TypeEvaluator<Rect> rectEvaluator = new ListRectEvaluator();

	// Duration of animations
	Animator insertionAnimation;
	int swapDuration = 300, insertDuration = 400, removeDuration = 300;

	DynamicListCallback callback;
	private List<T> items;

	/**
	 * Tops of the remaining children before a removal, keyed by item id
	 */
	HashMap<Long, Integer> childTops = new HashMap<Long, Integer>();

	/**
	 * Bitmap drawables that are drawn over the list in dispatchDraw()
	 */
	List<BitmapDrawable> overlayDrawables;

	public DynamicListView(Context theContext) {
		super(theContext);
		init();
	}

	public DynamicListView(Context theContext, AttributeSet attrs) {
		super(theContext, attrs);
		init();
	}

	public DynamicListView(Context theContext, AttributeSet attrs, int defStyle) {
		super(theContext, attrs, defStyle);
		init();
	}

	/**
	 * Creates a bitmap snapshot of the given child view
	 * 
	 * @param childView
	 * @return
	 */
	private BitmapDrawable createViewSnapshot(View childView) {
		// Create a Bitmap with the size of the child view...
		Bitmap theBitmap = Bitmap.createBitmap(childView.getWidth(),
				childView.getHeight(), Bitmap.Config.ARGB_8888);

		// ..attach a canvas to it...
		Canvas theCanvas = new Canvas(theBitmap);

		// ..draw the child view onto it...
		childView.draw(theCanvas);

		// The snapshot has the child's current pixel size. Bitmap.createBitmap throws for a child
		// with zero width or height.
		BitmapDrawable snapshotDrawable = new BitmapDrawable(getResources(),
				theBitmap);

		return snapshotDrawable;
	}

	public void init() {
		// Every constructor calls this, because dispatchDraw needs a non-null overlayDrawables.
		setDivider(null);
		overlayDrawables = new ArrayList<BitmapDrawable>();
	}

	/**
	 * Inserts the item at the given index and animates the visible children
	 * from their previous bounds.
	 */
	public void animateInsertion(final T insertData, final int insertIndex) {
		// Bounds and snapshots are taken before the data changes and keyed by stable id, because
		// notifyDataSetChanged rebinds the children to other positions.
		final StableIdArrayAdapter adapter = (StableIdArrayAdapter) getAdapter();

		// Remember the bounds and a snapshot of every visible child
		final HashMap<Long, Rect> mItemIdTopMap = new HashMap<Long, Rect>();
		HashMap<Long, BitmapDrawable> oldItemIdSnaphosts = new HashMap<Long, BitmapDrawable>();
		int firstVisible = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); ++i) {
			final View child = getChildAt(i);
			final long id = adapter.getItemId(firstVisible + i);
			Rect startRect = new Rect(child.getLeft(), child.getTop(),
					child.getRight(), child.getBottom());
			mItemIdTopMap.put(id, startRect);
			BitmapDrawable bitmap = createViewSnapshot(child);
			oldItemIdSnaphosts.put(id, bitmap);
		}

		// Trigger the layout change here
		if (items.isEmpty()) {
			items.add(0, insertData);
			adapter.assignNewId(0);
		} else {
			items.add(insertIndex, insertData);
			adapter.assignNewId(insertIndex);
		}

		// Tell all the views to rebuild/refresh themselves
		adapter.notifyDataSetChanged();

		// Register the pre-draw listener so that the view can be animated from
		// position to another
		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new InsertionPreDrawListener(this, observer,
				adapter, mItemIdTopMap, oldItemIdSnaphosts));
	}

	/**
	 * Tops of every visible child except viewToRemove are recorded by stable id. childTops is
	 * cleared first so entries from an earlier removal do not carry over.
	 */
	public void animateRemoval(final View viewToRemove) {
		setEnabled(false); // disable the list while animating
		childTops.clear();
		int firstVisiblePosition = getFirstVisiblePosition();

		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);

			if (child != viewToRemove) { // if not removed view, add to map
				int position = firstVisiblePosition + i;
				long itemId = getAdapter().getItemId(position);
				childTops.put(itemId, child.getTop());
			}
		}

		// Delete the item from the adapter
		int position = getPositionForView(viewToRemove);
		@SuppressWarnings("unchecked")
		StableIdArrayAdapter adapter = (StableIdArrayAdapter) getAdapter();
		T targetObj = (T) adapter.getItem(position);
		adapter.remove(targetObj);

		// Animate all the views into final position
		final ArrayList animations = new ArrayList<>();
		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new RemovalPreDrawListener(this, observer,
				animations));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Overlays are drawn after the children so they appear on top.
		super.dispatchDraw(canvas);
		if (overlayDrawables.size() > 0) {
			for (BitmapDrawable bitmap : overlayDrawables) {
				bitmap.draw(canvas);
			}
		}
	}

	public void setCallback(DynamicListCallback cb) {
		callback = cb;
	}

	/**
	 * Sets the custom animator for insertion
	 * 
	 * @param animation
	 */
	public void setCustomInsertionAnimation(Animator animation) {
		insertionAnimation = animation;
	}

	/**
	 * Set reference to list items
	 * 
	 * @param l
	 *            Items
	 */
	public void setData(T l) {
		items = (List<T>) l;
	}
}
