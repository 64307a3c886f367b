/*
 * Abstract paged card for "what's new" items. Subclasses supply the item count, the item views,
 * and whether dot indicators are shown. getView inflates the shared layout, binds the pager, dots
 * and close button, installs the adapter and page listener, then starts auto-scroll, which calls
 * advancePage every 6 seconds. Each page change updates the dots so the current one is opaque
 * white and the others are dimmed. onDestroy stops the timer before base teardown.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welderel.R;

public abstract class WhatsNewCardBase extends Card {
    /**
     * Created together with the card; it holds the card weakly until onDestroy calls destroy.
     */
    private final AutoScrollHandler autoScrollHandler = new AutoScrollHandler(this);
    private View closeButton;
    private LinearLayout dotIndicator;
    public ViewPager pager;

    protected abstract View createItemView(ViewGroup viewGroup, int i);

    protected abstract int getItemCount();

    protected abstract boolean shouldShowIndicator();

    public WhatsNewCardBase(CardData cardData) {
        super(cardData);
    }

    /**
     * Switches only between pages 0 and 1. From page 0 it goes to 1, and from any other page back
     * to 0, so with three items page 2 is reached only by swiping.
     */
    void advancePage() {
        if (this.pager != null) {
            if (this.pager.getCurrentItem() == 0) {
                this.pager.setCurrentItem(1);
            } else {
                this.pager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected View getView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_view_whats_new_base, null);
        setupView(view);
        // The timer starts after the views are bound, so advancePage finds a pager. Calling
        // getView again starts no second timer, because startTimer checks for an existing one.
        this.autoScrollHandler.startTimer();
        return view;
    }

    void updateDots(int currentPage) {
        int i = 0;
        // Stops at the first missing dot, which also covers the case where indicators are off and
        // no dots were added.
        while (i < getItemCount()) {
            View dotView = this.dotIndicator.getChildAt(i);
            if (dotView == null) {
                return;
            }
            // For example, with 3 items and page 1 selected, dot 1 is opaque and dots 0 and 2 are
            // dimmed.
            if (i == currentPage) {
                setDotAlpha((ImageView) dotView, 1.0f);
            } else {
                setDotAlpha((ImageView) dotView, 0.5f);
            }
            i++;
        }
    }

    /**
     * Stops the timer and clears the card reference before base teardown so no more page flips
     * arrive.
     */
    @Override
    public void onDestroy() {
        this.autoScrollHandler.destroy();
        super.onDestroy();
    }

    private void setupView(View view) {
        bindViews(view);
        ((TextView) view.findViewById(R.id.card_title_text)).setText(R.string.whats_new);
        // Touching the close image marks the card as clicked in settings; closing itself is left
        // to other handlers.
        this.closeButton.setOnTouchListener(new WhatsNewTouchListener(this));
        this.pager.setAdapter(new WhatsNewPagerAdapter(this));
        this.pager.setOnPageChangeListener(new WhatsNewPageChangeListener(this));
        if (shouldShowIndicator()) {
            addDots();
        }
    }

    private void addDots() {
        for (int i = 0; i < getItemCount(); i++) {
            ImageView dot = createDot();
            this.dotIndicator.addView(dot);
            // Dot 0 keeps the opaque colour from createDot, matching the pager's initial page 0.
            if (i != 0) {
                setDotAlpha(dot, 0.5f);
            }
        }
    }

    private ImageView createDot() {
        ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
        dotDrawable.setIntrinsicHeight(18);
        dotDrawable.setIntrinsicWidth(18);
        // -1 sets every ARGB bit, which is opaque white.
        dotDrawable.getPaint().setColor(-1);
        ImageView dot = new ImageView(this.dotIndicator.getContext());
        dot.setImageDrawable(dotDrawable);
        // -2 is WRAP_CONTENT for both sides, so each dot takes its 18 px drawable size, with an 8
        // px margin on the left and right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(8, 0, 8, 0);
        dot.setLayoutParams(params);
        return dot;
    }

    private void setDotAlpha(ImageView dotImageView, float alpha) {
        // A new drawable is built on each call instead of changing the old one's alpha.
        ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
        dotDrawable.setIntrinsicHeight(18);
        dotDrawable.setIntrinsicWidth(18);
        // Any alpha other than 1.0 selects the same translucent colour, so the value acts only as
        // a flag.
        if (alpha != 1.0f) {
            dotDrawable.getPaint().setColor(Color.parseColor("#bfffffff"));
        } else {
            dotDrawable.getPaint().setColor(-1);
        }
        dotImageView.setImageDrawable(dotDrawable);
    }

    private void bindViews(View view) {
        this.pager = (ViewPager) view.findViewById(R.id.whats_new_view_pager);
        this.dotIndicator = (LinearLayout) view.findViewById(R.id.whats_new_dot_indicator_layout);
        this.closeButton = view.findViewById(R.id.close_image);
    }

    @Override
    protected void doRefresh() {
    }

    @Override
    protected long getRefreshDelay() {
        return 0;
    }

    @Override
    protected void updateCard(CardData card) {
    }

    @Override
    protected String getSimpleCardName() {
        return "WhatsNewCard";
    }
}
