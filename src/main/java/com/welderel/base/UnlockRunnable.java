/*
 * Runnable that, when run, clears the given fragment's isABLocked flag.
 */
package com.welderel.base;

class UnlockRunnable implements Runnable {
    final BaseFragment fragment;

    UnlockRunnable (BaseFragment fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public void run()
    {
      this.fragment.isABLocked = false;
    }
  }
