/*
 * One-shot layout listener: on tablets the first global layout calls updateContentHeight, then
 * unregisters itself; on phones it stays registered and does nothing.
 */
package com.welderel.base;

import android.view.ViewTreeObserver;

class SplitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;

    SplitLayoutListener (MainActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.isTablet()){
            activity.updateContentHeight();
            ViewTreeObserver vto = activity.contentContainer.getViewTreeObserver();
            vto.removeGlobalOnLayoutListener(this);
        }
    }
  }
