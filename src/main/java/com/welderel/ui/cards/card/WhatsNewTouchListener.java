/*
 * Touch listener on the what's-new close image. It marks the card clicked in settings on every
 * touch event, and returns false so the event still reaches normal view handling.
 */
package com.welderel.ui.cards.card;

import android.view.MotionEvent;
import android.view.View;

import com.welderel.AppContext;
import com.welderel.SettingsManager;

class WhatsNewTouchListener implements View.OnTouchListener {
    final WhatsNewCardBase owner;

    WhatsNewTouchListener(WhatsNewCardBase card) {
        this.owner = card;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        SettingsManager.getInstance(AppContext.getContext()).markWhatsNewCardClicked();
        return false;
    }
}
