package com.welderel.ui.cards;

class DelayedErrorTask {
    final MissingAccommodationsCard card;

    /**
     * Posts immediately from the constructor; the card's activity must be non-null here.
     */
    public DelayedErrorTask(MissingAccommodationsCard card, long delay) {
        this.card = card;
        postErrorAfterDelay(delay);
    }

    private void postErrorAfterDelay(long delay) {
        card.homeActivityRef.get().runOnUiThread(new HideLoaderRunnable(this));
    }

}
