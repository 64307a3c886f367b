/*
 * Starts the platform's text-to-speech data install screen in a new task, clearing the activities
 * above it, and then closes the prompt. Nothing happens if the prompt has no intent.
 */
package com.welderel;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;

class TtsInstallClickListener implements View.OnClickListener {
    final TextToSpeechInstallActivity activity;
    TtsInstallClickListener(TextToSpeechInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getIntent() != null) {
            Intent action = new Intent();

            action.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.startActivity(action);
            activity.finish();
        }
    }
}
