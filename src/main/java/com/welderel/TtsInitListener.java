/*
 * Init callback for a SpeechTask's engine. Under the shared lock it marks slot 1 of the holder
 * true when the locale is available at language, country or variant level. An unsupported language
 * leaves slot 1 unset. Missing language data makes it call handleTextToSpeechNotification with the
 * task's silent-fallback choice, after the lock is released.
 */
package com.welderel;

import android.speech.tts.TextToSpeech;

import com.welderel.utils.DebugLog;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {
	final Object lock;
	final Object[] holder;
	final Locale locale;
	final PollingService service;
	final SpeechTask owner;
	TtsInitListener(SpeechTask owner, Object lock, Object[] holder, Locale locale, PollingService service) {
		this.owner = owner;
		this.lock = lock;
		this.holder = holder;
		this.locale = locale;
		this.service = service;
	}

	@Override
	public void onInit(int status) {
		boolean unavailable = false;
		synchronized (lock) {
			try {
				if (!owner.cancelled && status == TextToSpeech.SUCCESS) {
					TextToSpeech tts = (TextToSpeech)holder[0];
					if (tts != null) {
						int result = tts.isLanguageAvailable(locale);
						switch (result) {
						case TextToSpeech.LANG_AVAILABLE:
						case TextToSpeech.LANG_COUNTRY_AVAILABLE:
						case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
							holder[1] = Boolean.TRUE;
							break;
						case TextToSpeech.LANG_MISSING_DATA:
							unavailable = true;
							break;
						case TextToSpeech.LANG_NOT_SUPPORTED:
							break;
						}
					}
				}
			} catch (Exception e) {
				DebugLog.logWarning(PollingService.TAG,"Unexpected error in TTS onInit(): "+e+", "+e.getMessage());
			}
			// Notifies on failure, cancellation or an exception too, so run() stops waiting at
			// once instead of timing out after 5 seconds.
			lock.notifyAll();
		}
		if (unavailable)
			service.handleTextToSpeechNotification(owner.isSilentFallback(service));					
	}
}
