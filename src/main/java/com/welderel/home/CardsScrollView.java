/*
 * Scrolling host that renders a tree of Card objects as a flat vertical stack inside one
 * LinearLayout. The cards list is the model. refreshCards flattens it depth-first into child
 * views, reuses views that are already attached, detaches views no longer produced and plays an
 * entrance slide on the first refresh. Pause, resume, destroy and orientation events are passed
 * recursively to every card and child. Scroll listeners are called on each scroll while they are
 * enabled.
 */
package com.welderel.home;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welderel.ui.cards.OnRefreshListener;
import com.welderel.ui.cards.card.Card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CardsScrollView extends ScrollView {

    /**
     * Maps each attached card view to its card. It is rebuilt on every refresh and compared with
     * the previous map to find views to remove.
     */
    private HashMap<View, Card> cardViews = new HashMap<View, Card>();
    private List<Card> cards = new ArrayList<Card>();
    private LinearLayout cardContainer;
    private boolean firstLoad = true;
    private int pendingOffset = 0;
    private int lastScrollY;
    private HashMap<OnRefreshListener, Boolean> scrollListeners;

    public CardsScrollView(Context context) {

        super(context);

        initView();
    }

    public CardsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initView();
    }

    public CardsScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);

        initView();
    }

    /**
     * A ScrollView holds a single child, so all card views go into this vertical container. On API
     * 11 and later, a LayoutTransition animates views as they are added and removed.
     */
    private void setupContainer()
    {
        setFadingEdgeLength(0);

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cardContainer = new LinearLayout(getContext());

        if (android.os.Build.VERSION.SDK_INT >= 11)
        {
            LayoutTransition transition = new LayoutTransition();
            cardContainer.setLayoutTransition(transition);
        }

        cardContainer.setOrientation(LinearLayout.VERTICAL);

        addView(cardContainer, cardParams);
    }

    /**
     * Inserts each card's view and then its children, depth-first from insertAt, and returns the
     * next free index. For example, A with children B and C followed by D, starting at 0, take
     * positions 0 to 3, and 4 is returned. A view that already has a parent is not moved but is
     * still recorded and counted.
     */
    protected int addCardViews(List<Card> cards, int insertAt)
    {
        for (int i = 0; i < cards.size(); i++)
        {
            Card card = cards.get(i);
            ViewGroup cardView = (ViewGroup) card.getMainView(getContext());
            if (cardView.getParent() == null)
            {
                cardContainer.addView(cardView, insertAt);
            }
            cardViews.put(cardView, card);
            insertAt++;

            if (card.hasChildren())
            {
                insertAt = addCardViews(card.getChildren(), insertAt);
            }
        }
        return insertAt;
    }

    public void initView()
    {
        setupContainer();

    }

    public void addScrollListener(OnRefreshListener scrollListener)
    {
        if (scrollListeners == null)
        {
            scrollListeners = new HashMap<OnRefreshListener, Boolean>();
        }

        // The value marks the listener as enabled, so adding an existing listener enables it
        // again.
        scrollListeners.put(scrollListener, true);
    }

    /**
     * Like the pause, resume and destroy walks, this visits each card before its children.
     */
    public void notifyOrientationChanged(List<Card> cards)
    {
        for (int i = 0; i < cards.size(); i++)
        {
            Card card = cards.get(i);
            card.onOrientationUpdated();

            if (card.hasChildren())
            {
                notifyOrientationChanged(card.getChildren());
            }
        }
    }

    public void refreshCards()
    {
        // Keeping the old map lets views that no card produces any more be detached after the
        // rebuild.
        HashMap<View, Card> oldViews = cardViews;
        cardViews = new HashMap<View, Card>();
        addCardViews(cards, 0);
        for (View view : oldViews.keySet())
        {
            if (!cardViews.containsKey(view))
            {
                cardContainer.removeView(view);
            }
        }
        if (firstLoad)
        {
            firstLoad = false;
            animateEntrance();
        }
    }

    public void disableScrollListener(OnRefreshListener scrollListener)
    {
        // This only flags the listener; it is removed from the map on the next scroll event.
        scrollListeners.put(scrollListener, false);
    }

    public void pauseCardList(List<Card> cards)
    {
        for (int i = 0; i < cards.size(); i++)
        {
            Card card = cards.get(i);
            card.onPause();

            if (card.hasChildren())
            {
                pauseCardList(card.getChildren());
            }
        }
    }

    public void animateEntrance()
    {
        // Slides the container from 1000 pixels below up to its place over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 1000, 0);
        animation.setDuration(500);
        cardContainer.startAnimation(animation);
    }

    public void resumeCardList(List<Card> cards)
    {
        for (int i = 0; i < cards.size(); i++)
        {
            Card card = cards.get(i);
            card.onResume();

            if (card.hasChildren())
            {
                resumeCardList(card.getChildren());
            }
        }
    }

    public void pauseAllCards()
    {
        pauseCardList(cards);
    }

    public void destroyCardList(List<Card> cards)
    {
        for (int i = 0; i < cards.size(); i++)
        {
            Card card = cards.get(i);
            card.onDestroy();

            if (card.hasChildren())
            {
                destroyCardList(card.getChildren());
            }
        }
    }

    public void resumeAllCards()
    {
        resumeCardList(cards);
    }

    /**
     * Afterwards the listener map is null; a later addScrollListener creates a new one.
     */
    public void destroyAllCards()
    {
        destroyCardList(cards);

        if (scrollListeners != null)
        {
            scrollListeners.clear();
            scrollListeners = null;
        }
    }

    /**
     * Returns the internal list itself, not a copy; refreshCards renders whatever it holds.
     */
    public List<Card> getCards()
    {
        return cards;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        lastScrollY = getScrollY();

        if (scrollListeners != null)
        {
            if (!scrollListeners.isEmpty())
            {
                // notify enabled listeners, drop disabled ones
                Iterator<Map.Entry<OnRefreshListener, Boolean>> entries = scrollListeners.entrySet().iterator();
                Map.Entry<OnRefreshListener, Boolean> currentEntry = null;
                while (entries.hasNext())
                {
                    currentEntry = entries.next();
                    if (currentEntry.getValue())
                    {
                        currentEntry.getKey().onRefresh();
                    } else
                    {
                        entries.remove();
                    }
                }

            }
        }
    }
}
