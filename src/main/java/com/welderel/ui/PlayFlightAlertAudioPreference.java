/*
 * Plays a spoken test flight alert when tapped. It picks one of two messages at random and hands
 * it with a fixed prefix to PollingService.startTextToSpeech. When the notification stream volume
 * is zero, it also shows a short toast, but only if the last one it showed is no longer visible.
 * It stores no value of its own. The title can wrap to two lines, and a restored state triggers a
 * rebind.
 */
package com.welderel.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Parcelable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.Random;

public class PlayFlightAlertAudioPreference extends Preference {

	/**
	 * Weak, so a finished toast can be collected. A cleared reference counts the same as no
	 * earlier toast.
	 */
	private transient WeakReference<Toast> lastToast;

    public PlayFlightAlertAudioPreference(Context context) {
        super(context);
    }

    public PlayFlightAlertAudioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayFlightAlertAudioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the default as an integer, 0 when unset. onSetInitialValue ignores it.
        return a.getInteger(index, 0);
    }

    @Override
    public void onBindViewHolder (PreferenceViewHolder holder){
        super.onBindViewHolder(holder);
        TextView titleView = ViewHelper.findTextView(holder.itemView, android.R.id.title);
        // Only titles not already set up for multi-line input are changed.
        if ((titleView != null) && ((titleView.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0)) {
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    }

    @Override
    protected void onRestoreInstanceState (Parcelable state){
        super.onRestoreInstanceState(state);        
        // Asks for a rebind so the view reflects the restored state.
        notifyChanged();
    }
    
    @Override
    protected void onClick() {
        Context context = getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int notificationStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        Resources resources = context.getResources();
        String messagePrefix = resources.getString(R.string.settings_notification_flight_alert_play_test_flight_alert_message_prefix);
        String message;
        // nextInt(2) yields 0 or 1. Case 1 picks message 1, and 0 falls through to message 0.
        int randomIndex = new Random().nextInt(2);
        switch (randomIndex) {
        case 1:
            message = resources.getString(R.string.settings_notification_flight_alert_play_test_flight_alert_message_1);
            break;
        default:
            message = resources.getString(R.string.settings_notification_flight_alert_play_test_flight_alert_message_0);
            break;
        }
        // Speech is started before the volume check, so the toast only adds to it and does not
        // replace it.
        PollingService.startTextToSpeech(context, messagePrefix, message, true, true);
        if (notificationStreamVolume <= 0){ //muted
            
            boolean showNewToastNotification = true;
            
            // Suppresses the toast while the previous one's window is still visible. Otherwise the
            // stale reference is cleared, for example when the toast was collected or its window
            // is gone.
            if (lastToast != null){
                Toast previousToast = lastToast.get();
                if (previousToast != null){
                    View previousToastView = previousToast.getView();
                    if (previousToastView != null && previousToastView.getWindowVisibility() == View.VISIBLE){ //another Toast is still displayed
                        showNewToastNotification = false;
                    }
                    else{
                        lastToast = null;
                    }
                }
                else{
                    lastToast = null;
                }
            }
            
            if (showNewToastNotification){
                Toast toast = Toast.makeText(context, resources.getString(R.string.settings_notification_flight_alert_play_test_silent_notification_message), Toast.LENGTH_SHORT); 
                // Remembered so the next tap can tell whether this toast is still on screen.
                lastToast = new WeakReference<Toast>(toast);
                toast.show();
            }
        }
    }
}
