/*
 * Shows the limo reservation screen. onCreate inflates the limo layout, sets the header title and
 * image through updateHelper, then wires the phone button and makes the layout's toolbar the
 * action bar with an up arrow.
 */
package com.welderel;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

public class LimoReservationActivity extends BaseActivity {

    private void setupViews() {

        findViewById(R.id.btn_phone).setOnClickListener(new PhoneClickListener(this));

        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read after setSupportActionBar, so it wraps the toolbar just installed.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.service_limo_reservation));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.limo);

        updateHelper(getString(R.string.service_limo_reservation),
                R.drawable.limo_book_header);

        // This must follow setContentView, since the button and toolbar are looked up in the
        // inflated layout.
        setupViews();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key is consumed here and never reaches default handling.
            case KeyEvent.KEYCODE_MENU:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, and the item is still passed to the superclass afterwards.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
