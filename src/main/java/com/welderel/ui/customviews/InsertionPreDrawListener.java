package com.welderel.ui.customviews;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs once, on the first draw after an item was inserted: each child that was visible before
 * slides from its old place to its new one, the new item fades in (or runs the list's custom
 * insertion animation), and children pushed out of view slide away as snapshots drawn over the
 * list. When all is done the list's callback is told the list is ready.
 */
class InsertionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final DynamicListView list;
	final ViewTreeObserver observer;
	final StableIdArrayAdapter adapter;
	final HashMap<Long, Rect> oldBounds;
	final HashMap<Long, BitmapDrawable> oldSnapshots;

	InsertionPreDrawListener(DynamicListView list, ViewTreeObserver observer, StableIdArrayAdapter adapter,
			HashMap<Long, Rect> oldBounds, HashMap<Long, BitmapDrawable> oldSnapshots) {
		this.list = list;
		this.observer = observer;
		this.adapter = adapter;
		this.oldBounds = oldBounds;
		this.oldSnapshots = oldSnapshots;
	}

	@Override
	public boolean onPreDraw() {
		observer.removeOnPreDrawListener(this);
		List<Animator> animations = new ArrayList<Animator>();
		int firstVisible = list.getFirstVisiblePosition();
		int shift = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			long id = adapter.getItemId(firstVisible + i);
			Rect start = oldBounds.remove(id);
			oldSnapshots.remove(id);
			if (start != null) {
				int delta = start.top - child.getTop();
				if (delta != 0) {
					animations.add(ObjectAnimator.ofFloat(child, "translationY", delta, 0f));
				}
			} else if (list.insertionAnimation != null) {
				Animator animation = list.insertionAnimation.clone();
				animation.setTarget(child);
				animations.add(animation);
				shift = child.getHeight();
			} else {
				animations.add(ObjectAnimator.ofFloat(child, "alpha", 0f, 1f));
				shift = child.getHeight();
			}
		}
		// Children no longer laid out move down by the inserted row's height, drawn as overlays.
		for (Long id : oldBounds.keySet()) {
			final BitmapDrawable snapshot = oldSnapshots.get(id);
			if (snapshot == null) {
				continue;
			}
			Rect start = oldBounds.get(id);
			Rect end = new Rect(start);
			end.offset(0, shift);
			snapshot.setBounds(start);
			list.overlayDrawables.add(snapshot);
			ValueAnimator move = ValueAnimator.ofObject(DynamicListView.rectEvaluator, start, end);
			move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					snapshot.setBounds((Rect) animation.getAnimatedValue());
					list.invalidate();
				}
			});
			animations.add(move);
		}
		AnimatorSet set = new AnimatorSet();
		set.setDuration(list.insertDuration);
		set.playTogether(animations);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				list.overlayDrawables.clear();
				list.invalidate();
				if (list.callback != null) {
					list.callback.onListReady();
				}
			}
		});
		set.start();
		return true;
	}
}
