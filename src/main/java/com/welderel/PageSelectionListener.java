/*
 * Callback contract that reports which page index a caller asked for.
 */
package com.welderel;

public interface PageSelectionListener {
    void onPageRequested(int pageRequested);
}
