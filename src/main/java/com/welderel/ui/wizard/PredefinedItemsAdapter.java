/*
 * A list adapter that shows each label/value pair as a row, with the first value as the title and
 * the second as the text. It keeps found views in an ItemViewHolder stored as the row's tag.
 */
package com.welderel.ui.wizard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welderel.R;
import com.welderel.ViewHelper;
import com.welderel.utils.Pair;

import java.util.ArrayList;

public class PredefinedItemsAdapter extends ArrayAdapter<Pair<String, String>> {
    private final LayoutInflater inflater;

    public PredefinedItemsAdapter(Context context, ArrayList<Pair<String, String>> predefinedValues) {
        super(context, R.layout.wizard_webview_predefined_items_list_item, predefinedValues);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        Pair<String, String> pair = getItem(position);
        // When no holder comes back from the row's tag, such as on first use, a new row is
        // inflated and its two text views are looked up once.
        ItemViewHolder res = ViewHelper.getTagOfType(rowView, ItemViewHolder.class);
        if (res == null) {
            res = new ItemViewHolder();
            rowView = inflater.inflate(R.layout.wizard_webview_predefined_items_list_item, parent, false);
            res.titleView = ViewHelper.findTextView(rowView, R.id.title);
            res.textView = ViewHelper.findTextView(rowView,R.id.text);
            rowView.setTag(res);
        }
        // A null pair yields null texts, which clear both views of a reused row.
        String key = pair == null ? null : pair.getFirst();
        String value = pair == null ? null : pair.getSecond();

        // Either view may be missing from the layout, and that view is then skipped.
        if( res.titleView != null) {
            res.titleView.setText(key);
            res.titleView.requestLayout();
        }
        if(res.textView != null) {
            res.textView.setText(value);
            res.textView.requestLayout();
        }
        // The explicit requestLayout and invalidate calls make a reused row re-measure and redraw
        // after its texts change.
        rowView.invalidate();
        return rowView;
    }
}
