/*
 * Shows a dialog-style screen whose two buttons either install text-to-speech or dismiss the
 * prompt. Each button's action is handled by its own listener.
 */
package com.welderel;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class TextToSpeechInstallActivity extends BaseActivity {

	@Override
	protected ScreenDialogHelper createActivityHelper() {
		ToggleSettings toggleSettings = new ToggleSettings();
		// The helper's toggles are set with primary on and secondary off.
		toggleSettings.setPrimary(true);
		toggleSettings.setSecondary(false);
		return new ScreenDialogHelper(new ActivityHost(this, toggleSettings));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or Android rejects the request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.text_to_speech_notoification);
		findViewById(R.id.btn_tts_install).setOnClickListener(new TtsInstallClickListener(this));
		TextView dismissBtn = (TextView) findViewById(R.id.btn_tts_disable);
		dismissBtn.setOnClickListener(new TtsDismissClickListener(this));
	}
}
