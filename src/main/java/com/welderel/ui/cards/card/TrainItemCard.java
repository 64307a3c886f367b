/*
 * Card showing a train itinerary's first leg: a carrier title, departure and arrival rows with
 * time, location and an optional platform line, and an action-bar title that names the origin
 * address when one exists. getView stores the context and binds the views. updateCard rebinds into
 * the same view only when the itinerary's lastUpdate has changed.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galletix.schemas.itinerary.TrainLeg;
import com.galletix.schemas.itinerary.TrainType;
import com.welderel.R;
import com.welderel.ui.cards.CardViewUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

public class TrainItemCard extends FlightCardBase
{

    private TrainItemCardData trainItemCardData;
    /**
     * Saved in getView; bindTrainInfo reads it for the directions text, so binding must follow
     * getView.
     */
    private Context context;

    public TrainItemCard(TrainItemCardData TrainData)
    {
        super(TrainData);
        trainItemCardData = TrainData;
    }

    private void bindTrainInfo(View view)
    {
        DebugLog.logDebug("TrainItemCard", "updateCardUi");
        TrainLeg firstLeg = trainItemCardData.trainItinerary.getFirstLeg();
        if (firstLeg != null)
        {
            CardViewUtils.setTitleWithImage(String.format("%s", new Object[] {
                firstLeg.getCarrier()
            }), R.drawable.transport, view);
            View departureLayout = view.findViewById(R.id.card_item_next_location_fl);
            CardViewUtils.setNextItemLocationTime(CardViewUtils.formatDateWithPattern(view.getContext().getString(R.string.departure_formated), firstLeg.getStartDate3(), view.getContext()), CardViewUtils.getLocationLabel(firstLeg.getOrigin()), firstLeg.getStartDate3(), departureLayout);
            bindPlatform(departureLayout, firstLeg.getServiceName());
            View arrivalLayout = view.findViewById(R.id.card_item_next_location_sl);
            CardViewUtils.setNextItemLocationTime(CardViewUtils.formatDateWithPattern(view.getContext().getString(R.string.arrival_formated), firstLeg.getEndDate3(), view.getContext()), CardViewUtils.getLocationLabel(firstLeg.getDestination()), firstLeg.getEndDate3(), arrivalLayout);
            bindPlatform(arrivalLayout, firstLeg.getCabin());
        }
        String getDirections = context.getString(R.string.text_get_directions);
        if ((trainItemCardData.trainItinerary.getFirstLeg()!=null) && (trainItemCardData.trainItinerary.getFirstLeg().getOrigin() != null) && (StringUtils.isNotBlank(trainItemCardData.trainItinerary.getFirstLeg().getOrigin().getAddress())))
        {
          getDirections = String.format(context.getString(R.string.get_directions_to_format), new Object[] {
        		  trainItemCardData.trainItinerary.getFirstLeg().getOrigin().getAddress()
          });
          DebugLog.logDebug("TrainItemCard", "updateCardUi - directionTxt");
        }
        CardViewUtils.setActionBarTitle(getDirections, view);
    }
    
    private void bindPlatform(View view, String platform)
    {
        TextView platformTv = (TextView)view.findViewById(R.id.next_item_location_time_platform);
        if (platformTv != null)
            if (StringUtils.isNotBlank(platform))
            {
                platformTv.setVisibility(View.VISIBLE);
                platformTv.setText(String.format("%s%s", new Object[] {
                    view.getContext().getString(R.string.text_platform), platform
                }));
            } else
            {
                platformTv.setVisibility(View.GONE);
            }
    }

    protected String getSimpleCardName()
    {
        return "TrainItemCard";
    }

    protected View getView(Context context)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View mainView = layoutInflater.inflate(R.layout.card_next_item_train, null);
        this.context = context;
        bindTrainInfo(mainView);
        return mainView;
    }


    protected void updateCard(CardData dataNewCard)
    {
        TrainItemCardData newData = (TrainItemCardData)dataNewCard;
        TrainType oldItinerary = trainItemCardData.trainItinerary;
        TrainType newItinerary = newData.trainItinerary;
        if (!oldItinerary.getLastUpdate().equals(newItinerary.getLastUpdate()))
        {
            trainItemCardData = newData;
            bindTrainInfo(mainView);
        }
    }
}
