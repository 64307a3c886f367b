/*
 * Debounces typing in the activity's search field into a name filter. Each text change schedules
 * this Runnable on the activity's handler 700 ms ahead. When it runs, it copies the field text
 * into the provider's criteria, reapplies the filters and refreshes the adapter, but only if the
 * text changed. Enter or Done on the field just asks the activity to show the search panel.
 */
package com.welderel.hotelbooking;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welderel.utils.IntentUtils;

final class SearchTextWatcher implements TextWatcher, TextView.OnEditorActionListener, Runnable {
    final HotelResultsActivity activity;
    /**
     * True while a run is posted and has not yet run.
     */
    private boolean scheduled;
    /**
     * Number of text changes since the last run. It caps how long continued typing can put off the
     * search.
     */
    private int changeCount;

    SearchTextWatcher(HotelResultsActivity activity) {
        this.activity = activity;
        this.scheduled = false;
        this.changeCount = 0;
    }

    private void scheduleSearch() {
        this.changeCount++;
        final Handler handler = this.activity.getHandler();
        if (handler != null) {
            // For the first three changes, a pending run is cancelled and posted again, which
            // restarts the delay. Later changes leave it alone. Example: changes at 0, 200, 400
            // and 600 ms move the run to 700, 900 and then 1100 ms; the fourth change does not
            // move it, so it still runs at 1100 ms.
            if (this.scheduled && this.changeCount <= 3) {
                handler.removeCallbacks(this);
                this.scheduled = false;
            }
            if (!this.scheduled) {
                this.scheduled = true;
                // If postDelayed fails, an immediate post is tried. If that also fails, scheduled
                // is reset so the next change can try again.
                if (!handler.postDelayed(this, 700)) {
                    if (!handler.post(this)) {
                        this.scheduled = false;
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        scheduleSearch();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean searchKeyPressed = false;
        boolean handled = false;
        // Only the activity's own search field is handled. Events from any other view return
        // false.
        if (v == this.activity.searchEdit) {
            if (actionId == EditorInfo.IME_NULL) {
                // If triggered by an enter key, this is the event;
                // otherwise, this is null.
                if (event != null) {
                    final int action = event.getAction();
                    if (action == KeyEvent.ACTION_DOWN) {
                        searchKeyPressed = !IntentUtils.getCompat().startKeyTracking(event);
                    } else if (action == KeyEvent.ACTION_UP) {
                        searchKeyPressed = IntentUtils.getCompat().isKeyTracked(event, false);
                    }
                } else {
                    // An IME_NULL action with no key event counts as a search key press.
                    searchKeyPressed = true;
                }
                // Returning true consumes IME_NULL events on both key down and key up.
                handled = true;
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                handled = true;
                searchKeyPressed = true;
            }
            if (searchKeyPressed) {
                this.activity.setSearchPanelVisible(true);
            }
        }
        return handled;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void run() {
        // Reset first, so any change made after this point schedules a new run.
        this.scheduled = false;
        this.changeCount = 0;
        final HotelSearchProvider searchProvider = this.activity.searchProvider;
        final EditText searchEdit = this.activity.searchEdit;
        if (searchProvider != null && searchEdit != null) {
            final String currentName = searchProvider.getCriteria().name;
            final String newName = searchEdit.getText().toString();
            // A null current name counts as empty, so an empty field over a null name does not
            // trigger refiltering.
            if (!(currentName != null ? currentName : "").equals(newName)) {
                searchProvider.getCriteria().name = newName;
                searchProvider.applyFilters();
                if (this.activity.adapter != null) {
                    this.activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
