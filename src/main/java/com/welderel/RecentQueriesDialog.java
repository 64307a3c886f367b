/*
 * Dialog with no title bar that the user can cancel. It shows a list bound to the adapter given at
 * construction, and getListView returns that list to callers.
 */
package com.welderel;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class RecentQueriesDialog extends Dialog {
    private ListView listView;

    public RecentQueriesDialog(Context context, BaseAdapter adapter) {
        super(context);
        setupView(adapter);
    }

    private void setupView(BaseAdapter adapter) {

        // requestWindowFeature must run before setContentView, which the platform enforces by
        // throwing, so the content view is set last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        // Inflated with a null parent, so layout parameters on the layout's root view are not
        // applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recent_queries, null);
        listView = (ListView) view.findViewById(R.id.query_list);
        listView.setAdapter(adapter);

        setContentView(view);
    }

    public ListView getListView() {
        return listView;
    }

}
