/*
 * Opens BookingPromoActivity and passes the fragment's bookingText as the TEXT_TO_UPDATE extra;
 * that value is null until five loaded lines have arrived.
 */
package com.welderel.ui.fragments.billing;

import android.content.Intent;
import android.view.View;

import com.welderel.AppContext;
import com.welderel.BookingPromoActivity;

class BookingPromoClickListener implements View.OnClickListener {

    final BillingFragment fragment;

    BookingPromoClickListener(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the application context, but the fragment starts it.
        Intent intent = new Intent(AppContext.getContext(), BookingPromoActivity.class);
        intent.putExtra("TEXT_TO_UPDATE", fragment.bookingText);
        fragment.startActivity(intent);
    }
}
