/*
 * Asks the list fragment to show the keyboard for the given auto-complete field when run.
 */
package com.welderel;

import android.widget.AutoCompleteTextView;

class ShowKeyboardTask implements Runnable {

    final AutoCompleteTextView view;

    final WeatherListFragment fragment;

    ShowKeyboardTask(WeatherListFragment fragment, AutoCompleteTextView view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.showKeyboard(view);
    }
}
