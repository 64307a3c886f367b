package com.welderel;

import android.widget.Toast;

class YelpSearchErrorRunnable implements Runnable {
    final YelpSearchActivity activity;
    final int errorCode;
    final String message;

    YelpSearchErrorRunnable(YelpSearchActivity activity, int errorCode, String message) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        // Code 404 with message "Not Found" shows
        // "Error (404, Not Found)", and a null message prints as "null".
        Toast.makeText(this.activity, String.format("Error (%d, %s)", this.errorCode, this.message), Toast.LENGTH_LONG).show();
    }
}
