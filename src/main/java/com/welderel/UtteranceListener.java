/*
 * Completion callback that sets slot 2 of the holder and wakes run() when the MESSAGE utterance
 * ends. Once the task's canSpeak gate has turned false, any finished utterance, including the
 * prefix or silence, does the same and cuts the 30-second wait short.
 */
package com.welderel;

import android.speech.tts.TextToSpeech;

class UtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {
	final SpeechTask owner;
	final PollingService service;
	final Object lock;
	final Object[] holder; 
	UtteranceListener(SpeechTask owner, PollingService service, Object lock, Object[] holder) {
		super();
		this.owner = owner;
		this.service = service;
		this.lock = lock;
		this.holder = holder;
	}
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		if (!owner.canSpeak(service) || "MESSAGE".equals(utteranceId)) {
			synchronized (lock) {
				holder[2] = Boolean.TRUE;
				lock.notifyAll();						
			}
		}
	}

}
