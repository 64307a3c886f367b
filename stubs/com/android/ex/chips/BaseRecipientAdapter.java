package com.android.ex.chips;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.util.Rfc822Token;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AOSP chips library's BaseRecipientAdapter (com.android.ex.chips, not served):
 * suggests the contacts provider's e-mail addresses whose name or address matches the typed text;
 * a chosen entry is written as "Name" <address>.
 */
public class BaseRecipientAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    private List<Rfc822Token> mEntries = new ArrayList<Rfc822Token>();

    public BaseRecipientAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public Rfc822Token getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is shown as the token's plain text on one line, while the library's dropdown
        // row shows the name, the address and a contact photo.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(getItem(position).toString());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Rfc822Token> found = new ArrayList<Rfc822Token>();
                if (constraint != null && constraint.length() > 0) {
                    Uri uri = Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
                    Cursor c = mContext.getContentResolver().query(uri,
                            new String[] { Email.DISPLAY_NAME, Email.ADDRESS }, null, null, null);
                    if (c != null) {
                        // Every matching row is kept with no cap, unlike the library adapter,
                        // which stops at a preferred maximum result count.
                        while (c.moveToNext()) {
                            found.add(new Rfc822Token(c.getString(0), c.getString(1), null));
                        }
                        c.close();
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mEntries = (List<Rfc822Token>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
