package com.welderel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Touching the spinner selects the predefined option.
 */
final class PredefinedServerTouchListener2 implements View.OnTouchListener {
    final RadioGroup radioGroup;

    PredefinedServerTouchListener2(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.radioGroup.check(R.id.radiobtn_predefined_server);
        // The view still handles the touch itself.
        return v.onTouchEvent(event);
    }
}
