package com.welderel.notify;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The device's part: a speech engine without voice data for the user's language. */
@Implements(TextToSpeech.class)
public class NoVoiceDataShadow extends ShadowTextToSpeech {
	@Implementation
	protected int isLanguageAvailable(Locale locale) {
		return TextToSpeech.LANG_MISSING_DATA;
	}
}
