/*
 * Card that shows an animated check-in prompt for the first leg of a flight itinerary held in a
 * CheckInModel. getView inflates the layout, starts the image animation and fills the text from
 * that leg's reference and count. Tapping the card reports the click and, when CheckInHelper finds
 * a check-in page for the leg, opens OnlineCheckinRootActivity with a bundle built from the
 * itinerary, leg and page. The card closes eight hours after the itinerary's end time, and its
 * refresh and update hooks are empty, so the view is built once from the model given at
 * construction.
 */
package com.welderel.ui.cards.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletix.schemas.itinerary.CheckInWebPage;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.ui.activities.singlepane.OnlineCheckinRootActivity;
import com.welderel.ui.wizard.CheckInHelper;
import com.welderel.ui.itembase.ItemTimeUtils;

public class CheckInCard extends com.welderel.ui.cards.card.Card
{
    /**
     * Same object as the one passed to super, kept here with its own type so the itinerary can be
     * read without a cast.
     */
    private CheckInModel model;

    private ImageView image;
    private TextView text;

    public CheckInCard(CheckInModel model)
    {
        super(model);
        this.model = model;
    }

    /**
     * Returns zero; doRefresh below does nothing, so no timed work depends on this value.
     */
    @Override
    protected long getRefreshDelay()
    {
        return 0;
    }

    @Override
    protected String getSimpleCardName()
    {
        return "CheckInCard";
    }

    @Override
    protected View getView(Context context)
    {
        View result = LayoutInflater.from(context).inflate(R.layout.card_check_in, null);
        result.setBackgroundResource(R.drawable.card_bg);

        image = (ImageView) result.findViewById(R.id.check_in_image);
        text = (TextView) result.findViewById(R.id.check_in_text);

        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.drawable.pendulum);
        image.startAnimation(animation);

        // Only the first leg is shown; an itinerary with no legs makes get(0) throw.
        ItineraryDetail detail = model.itinerary.getLegs().get(0);
        // The check_in_str format gets the leg reference as its first argument and the count as
        // its second.
        String text_str = String.format(AppContext.getString(R.string.check_in_str), detail.getReference(), detail.getCount());
        text.setText(text_str);

        return result;
    }

    @Override
    protected void doRefresh()
    {

    }

    @Override
    protected void updateCard(CardData model)
    {

    }

    @Override
    protected long getCloseExpirationDate()
    {
        // homeActivityRef comes from the base class; the home-time setting picks the zone the end
        // time is computed in.
        boolean homeFlag = AppSettings.getInstance(homeActivityRef.get()).isHomeTimeMode();

        long time = ItemTimeUtils.getEndTimeInZone(model.itinerary, homeFlag).getTime();
        // 8 * 60 * 60 * 1000 = 28,800,000 ms, so the card expires eight hours after the itinerary
        // ends.
        return  time + 8 * 60 * 60 * 1000;
    }

    @Override
    protected void onCardClick()
    {
        super.onCardClick();
        // The report key is the runtime class name plus "-click", i.e. "CheckInCard-click" for
        // this class.
        doReport(getClass().getSimpleName() + "-click");
        ItineraryDetail detail = model.itinerary.getLegs().get(0);

        CheckInWebPage page = CheckInHelper.findCheckInPageFor(detail);
        // Without a matching page the click ends after the report and no activity starts.
        if (page != null)
        {
            Activity context = homeActivityRef.get();
            Intent intent = new Intent(context, OnlineCheckinRootActivity.class);

            Bundle bundle = new Bundle();
            // Everything the check-in activity receives is passed through these extras, filled by
            // CheckInHelper from the itinerary, leg and page.
            CheckInHelper.populateBundle(context, bundle, model.itinerary, detail, page);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

}
