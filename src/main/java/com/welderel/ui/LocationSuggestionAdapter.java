/*
 * Adapter for location suggestions. Each row shows the location name and a formatted area line,
 * both with the first case-insensitive occurrence of the current query tinted, plus a type icon
 * looked up in a settings map. formatLocation builds the area line from the city, state and
 * country parts, or for addresses from the text after the first comma.
 */
package com.welderel.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.ui.customviews.DownloaderImageCompoundView;
import com.welderel.utils.StringUtils;
import com.welderel.utils.json.parser.JsonLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class LocationSuggestionAdapter extends SuggestionAdapter<JsonLocation> {

    /**
     * Maps a location type string to the image reference for the row icon, loaded once from
     * AppSettings.
     */
    final Map<String, String> typeIcons;
    private Map<ImageView, String> pendingImages = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public LocationSuggestionAdapter(Context context) {
        super(context);
        final AppSettings appSettings = AppSettings.getInstance(context);
        typeIcons = appSettings.getAutocompleteImages();
    }

    /**
     * For the "addresses" type the result is whatever follows the first comma: "12 Main St,
     * Springfield, IL" gives " Springfield, IL" with its leading space, and a name with no comma
     * gives "". Other types join the city, state code and nation through joinWithCommas, and the
     * city stays null for the "cities" type.
     */
    public static String formatLocation(JsonLocation location, boolean useNation) {
        int len = 0;
        StringBuilder sb = new StringBuilder("");
        String city = null;
        String nation = "";

        if (location.type.equalsIgnoreCase("addresses")) {
            String[] words = location.name.split(",", 2);
            if (words.length == 2) {
                sb.append(words[1]);
                len = sb.length();
            }
            return sb.append("").toString();
        }

        if (!location.type.equalsIgnoreCase("cities")) {
            city = location.city != null ? location.city.name : "";
        }
        String state = location.state != null ? location.state.code : "";
        // With useNation the country code is used, and "US" is shown as "USA". Without it, a US or
        // USA code still gives "USA" and any other country gives its full name. A missing country
        // gives "".
        if (useNation) {
            nation = location.country != null ? location.country.code : "";
            if (nation.equalsIgnoreCase("US")) {
                nation = "USA";
            }
        } else {
            if ((location.country != null) && ((location.country.code.equalsIgnoreCase("US"))
                    || (location.country.code.equalsIgnoreCase("USA")))) {
                nation = "USA";
            } else {
                nation = location.country != null ? location.country.name : "";
            }
        }

        String cityState = ItineraryCardBuilder.joinWithCommas(city, state, nation);
        if ((len > 0) && (StringUtils.isNotBlank(cityState))) {
            sb.append(", ");
        }

        return sb.append(cityState).toString();
    }

    /**
     * Replaces the list reference without notifying, so callers must call notifyDataSetChanged. A
     * null list makes getCount return 0.
     */
    public void setItems(ArrayList<JsonLocation> newItems) {
        this.items = newItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

            // A fresh row is inflated on every call; convertView is not reused.
            LayoutInflater inflater = LayoutInflater.from(context);

            view = inflater.inflate(R.layout.list_item_image_and_text, null);

        TextView text1 = (TextView) view.findViewById(R.id.list_item_text);
        TextView subtext = (TextView) view.findViewById(R.id.area_display);
        JsonLocation location = items.get(position);

        // A null query is treated as empty, so the indexOf calls below always have a string to
        // search for.
        if (getQuery() == null) {
            setQuery("");
        }

        SpannableString spanString = new SpannableString(location.getName());
        // The search runs on lowercased copies of both strings. For example, the query "par" on
        // "Paris" gives index 0 and end 3, which tints "Par".
        int indexOfQuery = spanString.toString().toLowerCase().indexOf(getQuery().toLowerCase());
        int endOfQuery = indexOfQuery + getQuery().length();

        if (indexOfQuery >= 0) {
            spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.T10)), indexOfQuery, endOfQuery, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        SpannableString subSpanString = new SpannableString(formatLocation(location, false));
        indexOfQuery = subSpanString.toString().toLowerCase().indexOf(getQuery().toLowerCase());
        endOfQuery = indexOfQuery + getQuery().length();

        if (indexOfQuery >= 0) {
            subSpanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.T10)), indexOfQuery, endOfQuery, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        text1.setText(spanString);
        subtext.setText(subSpanString);

        DownloaderImageCompoundView iconView = (DownloaderImageCompoundView) view.findViewById(R.id.list_item_image);
        // A row with a blank type keeps the layout's own icon. A type that is not in the map
        // passes null to setImage.
        if (StringUtils.isNotBlank(location.type)) {
            iconView.setImage(typeIcons.get(location.type));
        }
        return view;
    }
}
