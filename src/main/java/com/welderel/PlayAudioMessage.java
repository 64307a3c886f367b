/*
 * Speech task of type 7 tagged PLAY_AUDIO. Being blocking, it runs even while signed out; it
 * always reports it can speak and answers the silent-fallback check with audible.
 */
package com.welderel;

public final class PlayAudioMessage extends SpeechTask {

	private final boolean audible;
	
	public PlayAudioMessage(TaskQueue messageQueue, String className, String functionName, boolean audible) {

		super(messageQueue, 7, "PLAY_AUDIO", className, functionName);

		this.audible = audible;
	}

	@Override
	protected boolean isSilentFallback( PollingService service) {

		return audible;
	}

	@Override
	protected boolean canSpeak( PollingService service) {

		return true;
	}

	@Override
	public boolean isBlocking() {

		return true;
	}
	
}
