/*
 * Touch listener that checks the custom-server radio button in its group on every touch. It then
 * returns the touched view's own onTouchEvent result, so the view still handles the event as
 * usual.
 */
package com.welderel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

final class CustomServerTouchListener implements View.OnTouchListener {

    final RadioGroup radioGroup;

    CustomServerTouchListener(RadioGroup radioGroup) {

        this.radioGroup = radioGroup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        radioGroup.check(R.id.radiobtn_custom_server);
        return v.onTouchEvent(event);
    }
}
