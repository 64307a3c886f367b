/*
 * Shows a promotional screen whose text comes from the TEXT_TO_UPDATE intent extra, with the
 * booking button wired to BookingPromoClickListener. Without that extra the activity finishes at
 * once. The menu key is consumed, so no options menu opens.
 */
package com.welderel;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class BookingPromoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.booking_promo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is hidden but still installed as the support action bar.
        toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        findViewById(R.id.button_booking).setOnClickListener(new BookingPromoClickListener(this));
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("TEXT_TO_UPDATE")){
            String textToUpdate = getIntent().getStringExtra("TEXT_TO_UPDATE");
            ((TextView)findViewById(R.id.text1)).setText(textToUpdate);
        }
        else{
            // finish() only schedules closing; the click listener set above stays attached until
            // then.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.onKeyDown(keyCode, event);
    }
}
