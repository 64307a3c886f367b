/*
 * Supplies the services tab rows from a list of ServicesTabItem built once in the constructor.
 * buildItems picks the entries from gold membership, AppConstants switches and a variant object
 * loaded by resource name, which may append airport-map and contact-agent rows. getView fills a
 * recycled or newly inflated row from the item at that position. getItemId returns the item's own
 * id, so a click can be told apart by service rather than by position. Observer registration does
 * nothing, so later changes to items are never announced.
 */
package com.welderel.home.services;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galletix.utils.AppConstants;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.utils.variant.VariantLoader;
import com.welderel.utils.variant.WmVariant;

import java.util.ArrayList;

public class ServicesTabListAdapter implements ListAdapter {
    /**
     * Filled by buildItems during construction; subclasses may replace it. Positions index
     * straight into it in getItem, getItemId and getView.
     */
    protected ArrayList<ServicesTabItem> items = new ArrayList<>();
    /**
     * Chooses between two feedback rows in buildItems: true adds the support-and-feedback row (18)
     * after weather, false adds the send-feedback row (16) after the widget row.
     */
    private boolean feedbackOnly = false;

    /**
     * Hook for build variants: each method may append rows to the list it is given, at the point
     * where buildItems calls it.
     */
    public interface ClassVariant extends WmVariant {
        void addAirportMaps(ArrayList<ServicesTabItem> items);

        void addContactAgent(ArrayList<ServicesTabItem> items, final Context context);
    }

    /**
     * Calls the overridable buildItems from the constructor, so a subclass override runs before
     * that subclass's own field initializers and constructor body.
     */
    public ServicesTabListAdapter(final Context context) {
        buildItems(context);
    }

    /**
     * withProfile puts the travel-profile row (17) first, ahead of every row the one-argument
     * buildItems adds.
     */
    public ServicesTabListAdapter(final Context context, final boolean withProfile) {
        this.feedbackOnly = false;
        buildItems(context, withProfile);
    }

    /**
     * Resolves the implementation whose class name is stored in the string resource; buildItems
     * calls this once per build.
     */
    ClassVariant getVariant() {
        return VariantLoader.loadVariant(AppContext.getContext(), ClassVariant.class, R.string.variant_services_tab_list_adapter_class_name);
    }

    protected void buildItems(final Context context) {
        items.add(new ServicesTabItem(R.drawable.services_icon_flights_normal, R.string.service_flight_search_name, 14, R.string.service_flight_search_description));
        // Gold members get the flight-status row (id 5); others get a promo row (id 15) with a
        // disabled-style icon, so the same position yields a different id.
        if (AppSettings.getInstance(context).isGoldMember()) {
            items.add(new ServicesTabItem(R.drawable.services_icon_flihgtstatus_normal, R.string.service_flight_status, 5));
        } else {
            items.add(new ServicesTabItem(R.drawable.services_icon_flightstatus_disabled, R.string.service_flight_status_and_alerts_gold_promo, 15));
        }
        final ClassVariant variant = getVariant();
        if (AppConstants.isAirportMapsEnabled(context))
            variant.addAirportMaps(items);

        // Called unconditionally, unlike addAirportMaps, so the variant alone decides whether a
        // contact-agent row is added.
        variant.addContactAgent(items, context);
        items.add(new ServicesTabItem(R.drawable.services_icon_weather_normal, R.string.service_weather, 6));
        if (feedbackOnly) {
            items.add(new ServicesTabItem(R.drawable.services_icon_user_interaction_normal, R.string.support_and_feedback, 18));
        }
        items.add(new ServicesTabItem(R.drawable.services_icon_currency_normal, R.string.service_currency_converter, 7));
        if (AppConstants.isWidgetEnabled(context))
            items.add(new ServicesTabItem(R.drawable.services_icon_widget_normal, R.string.service_widget, 9));
        if (!feedbackOnly)
            items.add(new ServicesTabItem(R.drawable.services_icon_user_interaction_normal, R.string.service_send_us_feedback, 16));
        items.add(new ServicesTabItem(R.drawable.services_icon_travelnotification_normal, R.string.service_travel_notifications, 8));
        items.add(new ServicesTabItem(R.drawable.services_icon_settings_normal, R.string.service_settings, 10));
    }

    protected void buildItems(final Context context, final boolean withProfile) {
        if(withProfile)
            items.add(new ServicesTabItem(R.drawable.services_icon_my_travel_prof_normal, R.string.portrait_profile, 17));
        buildItems(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the service id, not the position; the settings row returns 10 wherever it sits.
        // hasStableIds still reports false.
        return items.get(position).id;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is offered. With a single view type, any recycled row
        // has the same layout, so its three views can be looked up again. Passing a null parent
        // means the item layout's root layout parameters are not applied.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.services_list_item_layout, null);
        }

        ImageView imageIcon = (ImageView) convertView.findViewById(R.id.services_list_item_images_id);
        TextView textView = (TextView) convertView.findViewById(R.id.services_list_item_text_id);
        TextView descriptionView = (TextView) convertView.findViewById(R.id.services_list_item_description_id);

        ServicesTabItem currentItem = items.get(position);
        imageIcon.setImageResource(currentItem.iconResId);
        textView.setText(currentItem.titleResId);
        // The MAX_VALUE marker means no description. The text is cleared, not left alone, so a
        // recycled row does not keep the previous item's description.
        if (currentItem.descriptionResId != Integer.MAX_VALUE) {
            descriptionView.setText(currentItem.descriptionResId);
        } else {
            descriptionView.setText("");
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty regardless of how many entries items holds.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Observers are neither stored nor notified, so edits to items after construction are not
     * pushed to an attached list.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
