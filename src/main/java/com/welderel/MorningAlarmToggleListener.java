/*
 * On click, clears the view's selected state if it is set, marks the audio state as not playing,
 * and then has the activity stop playback.
 */
package com.welderel;

import android.view.View;

/**
 * Click listener for the alarm button.
 */
class MorningAlarmToggleListener implements View.OnClickListener {
    MorningAlarmToggleListener(final MorningAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (v.isSelected()) {
            v.setSelected(false);
        }

        // The flag is cleared before stopPlayback runs, so that call already sees the state as not
        // playing.
        activity.audioState.setPlaying(false);
        activity.stopPlayback();
    }

    final MorningAssistantActivity activity;
}
