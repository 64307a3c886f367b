/*
 * Runnable that carries a ParallaxState to a MissingAccommodationView and registers it through
 * addLayoutListener when run; onParallaxAttached posts it to the activity's handler, so
 * registration happens after that callback returns.
 */
package com.welderel.ui.cards.card;

import com.welderel.ParallaxState;

class PostUiEventTask implements Runnable {
    final MissingAccommodationView view;
    final ParallaxState event;

    PostUiEventTask(MissingAccommodationView view, ParallaxState event) {
        this.view = view;
        this.event = event;
    }

    @Override
    public void run() {
        view.addLayoutListener(event);
    }
}
