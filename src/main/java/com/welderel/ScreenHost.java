package com.welderel;

import android.app.Activity;

import com.welderel.base.BaseFragment;

/**
 * A holder of a fragment and its host activity
 */
public interface ScreenHost {
  /**
   * Returns {@code true} if the holder is active
   *
   * @return {@code true} if the holder is active and {@code false} otherwise
   */
  public boolean isActive();

  /**
   * Returns {@code true} if the holder is visible
   *
   * @return {@code true} if the holder is visible and {@code false} otherwise
   */
  public boolean isVisible();

  /**
   * Gets the current fragment for this holder
   *
   * @return instance of {@code BaseFragment}
   */
  public BaseFragment getFragment();

  /**
   * Gets the current activity for this holder
   *
   * @return instance of {@code Activity}
   */
  public Activity getActivity();
}
