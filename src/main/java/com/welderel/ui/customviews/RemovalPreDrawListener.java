package com.welderel.ui.customviews;

import android.view.View;
import android.view.ViewTreeObserver;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * Runs once, on the first draw after an item was removed: each remaining child slides from its old
 * top (kept in the list's childTops) to its new place; a child that was not visible before comes
 * up from below. The list is enabled again at the end, and its callback is told when it is empty.
 */
class RemovalPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final DynamicListView list;
	final ViewTreeObserver observer;
	final ArrayList<Animator> animations;

	RemovalPreDrawListener(DynamicListView list, ViewTreeObserver observer, ArrayList<Animator> animations) {
		this.list = list;
		this.observer = observer;
		this.animations = animations;
	}

	@Override
	public boolean onPreDraw() {
		observer.removeOnPreDrawListener(this);
		int firstVisible = list.getFirstVisiblePosition();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			Integer startTop = (Integer) list.childTops.get(list.getAdapter().getItemId(firstVisible + i));
			int top = child.getTop();
			if (startTop == null) {
				// Came into view: it starts one row lower.
				startTop = top + child.getHeight() + list.getDividerHeight();
			}
			if (startTop != top) {
				animations.add(ObjectAnimator.ofFloat(child, "translationY", startTop - top, 0f));
			}
		}
		list.childTops.clear();
		AnimatorSet set = new AnimatorSet();
		set.setDuration(list.removeDuration);
		set.playTogether(animations);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				list.setEnabled(true);
				if (list.callback != null && list.getAdapter().getCount() == 0) {
					list.callback.onListCleared();
				}
			}
		});
		set.start();
		return true;
	}
}
