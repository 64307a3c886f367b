/*
 * Generic suggestion adapter that can drive an AutoCompleteTextView, a SearchView paired with a
 * ListView, or a plain TextView that opens an AutoCompleteDialog. Each bind method stores the data
 * source and one of the two outbound listeners, then installs helper listeners. Those helpers read
 * and write the package-private fields query, popup, textView, callback and selectionListener.
 * Rows show each item's toString, optionally split across two lines by a separator.
 */
package com.welderel.ui;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.base.ResultCallback;
import com.welderel.utils.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter<T> extends BaseAdapter implements Filterable {
    static final String TAG = SuggestionAdapter.class.getName();

    /**
     * One instance is returned to every caller of getFilter. SuggestionFilter receives this
     * adapter so it can work on its fields.
     */
    protected SuggestionFilter filter = new SuggestionFilter(this);

    protected List<T> items = new ArrayList<T>();
    protected Context context;
    /**
     * Set by the bind methods. dismissPopup calls cancel on it, so a bind method must run first.
     */
    BaseRequest<T> source = null;
    ResultCallback<T> callback;
    /**
     * The dialog opened by showPopup. It is null when none is open, or after DialogResultHandler
     * or dismissPopup clears it.
     */
    AutoCompleteDialog popup;

    String query;

    private TextWatcher textWatcher;
    TextView textView;

    private String separator = null;//when set, each item's text is split by it and shown as a 2 line item
    SelectionListener<T> selectionListener;
    /**
     * Created along with the adapter; it turns request start and finish into callback toggles.
     */
    RequestListener requestListener = new OwnerRequestListener(this);

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    public SuggestionAdapter(Context context, String sep) {
        this.context = context;
        separator = sep;
    }

    /**
     * Collapses every run of whitespace characters to its first character.
     *
     * @param sb input text.
     */
    private static void collapseWhitespace(StringBuilder sb) {
        // Walks from the end so deletions never shift characters that have not been visited yet.
        // For "a \t b", the scan from index 3 reaches index 1, keeps that space and deletes
        // indices 2 and 3, giving "a b".
        int i = sb.length() - 1;
        while (i >= 0) {
            boolean isWS = Character.isWhitespace(sb.charAt(i));
            int j = i - 1;
            if (isWS) {
                int spaceEnd = i;
                while (j >= 0 && Character.isWhitespace(sb.charAt(j))) {
                    spaceEnd = j;
                    j--;
                }
                if (spaceEnd < i) {
                    sb.delete(spaceEnd + 1, i + 1);
                }
                i = j;
            } else {
                i -= 1;

            }

        }
    }

    // Strips leading whitespace and collapses inner whitespace runs
    static String normalizeWhitespace(String str) {
        // Null or empty input gives "". Leading whitespace is removed, but a trailing run is only
        // shortened to one character, so "  a   b " gives "a b ".
        String unescaped;

        if ((str == null) || (str.length() == 0)) {
            unescaped = "";
        } else {
            StringBuilder result = new StringBuilder(str);
            while (result.length() > 0 && Character.isWhitespace(result.charAt(0))) {
                result.deleteCharAt(0);
            }
            collapseWhitespace(result);
            unescaped = result.toString();
        }
        return unescaped;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Replaces any existing popup, dismissing it first if it is showing, so at most one dialog is
     * tracked. The new dialog lists this adapter and reports picks through a DialogResultHandler.
     */
    public void showPopup(int checkedOptionIndex, String title) {
        DialogResultHandler handler = new DialogResultHandler(this);
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            popup = null;
        }
        popup = new AutoCompleteDialog(context, this, handler, title);
        popup.show();
    }

    /**
     * Typing feeds suggestions through QueryTextWatcher, and row picks reach resultCallback
     * through SuggestionClickListener. Long clicks are turned off on the view.
     */
    public void bindAutoComplete(BaseRequest<T> dataSource,
                                 AutoCompleteTextView text,
                                 ResultCallback<T> resultCallback,
                                 String hint) {
        this.source = dataSource;
        this.callback = resultCallback;
        text.setLongClickable(false);
        text.setHint(hint);
        textView = text;

        textWatcher = new QueryTextWatcher(this);
        text.addTextChangedListener(textWatcher);
        text.setAdapter(this);
        text.setOnItemClickListener(new SuggestionClickListener(this));
    }

    /**
     * Query text flows through SearchQueryListener into the filter, and row taps go to
     * resultCallback through ListItemClickListener.
     */
    public void bindSearchView(BaseRequest<T> dataSource,
                               ListView listView,
                               SearchView searchText,
                               ResultCallback<T> resultCallback,
                               String hint) {
        this.source = dataSource;
        this.callback = resultCallback;
        searchText.setOnQueryTextListener(new SearchQueryListener(this));
        listView.setAdapter(this);
        listView.setOnItemClickListener(new ListItemClickListener(this));
    }

    /**
     * Used without a result callback: picks from the popup reach selectionListener through
     * DialogResultHandler. A null text view stores only the source and the listener.
     */
    public void bindTextView(BaseRequest<T> dataSource,
                             TextView text,
                             SelectionListener<T> selectionListener,
                             String hint) {
        this.source = dataSource;
        this.selectionListener = selectionListener;
        if (text != null) {
            text.setLongClickable(false);
            text.setHint(hint);
            textView = text;

            OpenOnTouchListener touchListener = new OpenOnTouchListener(this, hint);
            text.setOnTouchListener(touchListener);
            text.setOnClickListener(touchListener);
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }


    /**
     * Acts only when the bound view is an AutoCompleteTextView. The new hint takes the view's
     * default text color.
     */
    public void resetText(final String title) {
        if (textView instanceof AutoCompleteTextView && textView != null) {
            textView.setText("");
            textView.setHint(title);
            textView.setHintTextColor(textView.getTextColors().getDefaultColor());
        }
    }

    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Cancels the source request before closing the popup, so source must have been set by a bind
     * method.
     */
    public void dismissPopup() {
        source.cancel();
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            popup = null;
        }
    }

    @Override
    public int getCount() {
        int count;
        if (items != null)
            count = items.size();
        else
            count = 0;
        return count;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are always 0, so items are not told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Uses the two-line layout when a separator is set, else the one-line layout. A reused
            // convertView is assumed to match that choice.
            view = inflater.inflate((separator != null) ? R.layout.simple_list_item_2 : R.layout.simple_list_item_1, null);
        }

        TextView text1 = (TextView) view.findViewById(R.id.text1);

        if (separator == null) {
            text1.setText((items.get(position)).toString());
        } else {
            // split treats the separator as a regular expression, and each item's text must
            // contain it or strList[1] is out of range. With a separator of backslash plus pipe,
            // "Paris | France" splits into "Paris " and " France", so the first line shows "Paris
            // |" and the second shows "France".
            String strList[] = (items.get(position)).toString().split(separator);


            TextView text2 = (TextView) view.findViewById(R.id.text2);

            String sep = separator.replace("\\", "");

            text1.setText((strList[0] + sep).trim());
            text2.setText(strList[1].trim());
        }
        return view;
    }
}
