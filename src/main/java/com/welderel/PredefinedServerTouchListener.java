/*
 * Touch listener that checks the predefined-server radio button in its group on every touch. It
 * then returns the touched view's own onTouchEvent result, so spinners and panels keep their
 * normal touch handling.
 */
package com.welderel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

final class PredefinedServerTouchListener implements View.OnTouchListener {

    final RadioGroup radioGroup;

    PredefinedServerTouchListener(RadioGroup radioGroup) {

        this.radioGroup = radioGroup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        radioGroup.check(R.id.radiobtn_predefined_server);
        return v.onTouchEvent(event);
    }
}
