/*
 * Carries a raw push ID and content from the receiving Intent to the reader thread, where run
 * parses them and hands the parsed message plus this task to the service. Because parsing waits
 * until run, parse errors surface there as IOException or ParseException. Being non-blocking, it
 * is skipped while signed out.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;

import com.welderel.polling.PendingPushTaskContent;
import com.welderel.push.PushMessage;
import com.welderel.push.PushMessageParser;
import com.welderel.utils.DebugLog;

import java.io.IOException;
import java.text.ParseException;

public final class PushReceivedMessage extends AbstractServiceTask {

	private String pushId;
	
	private String pushContent;
	
	public PushReceivedMessage(String pushId, String pushContent) {
		
		super(5);
		
		this.pushId = pushId;
		this.pushContent = pushContent;
	}

	public static PushReceivedMessage fromIntent(Intent intent) throws ParseException {

		Bundle extras = intent.getExtras();
		
		String pushId = PushMessageParser.getMessage(extras);
		String pushContent = PushMessageParser.getContent(extras);
		
		if (DebugLog.isVerboseEnabled())
			DebugLog.logVerbose(PollingService.TAG, "push message received, content: " + pushContent);
		
		return new PushReceivedMessage(pushId, pushContent);
	}
	
	@Override
	public void cancel() {

		// After cancel, loadPushSource and toPendingContent see a null ID and content.
		pushId = null;
		this.pushContent = null;
	}

	@Override
	public void run(PollingService service) throws IOException, ParseException {

		PushMessage message = loadPushSource();
		
		service.processPushMessage(message, this);
	}

	@Override
	public boolean isCritical() {

		return false;
	}

	@Override
	public boolean isBlocking() {

		return false;
	}

	public PushMessage loadPushSource() throws IOException, ParseException {
		
		return PushMessageParser.parseMessage(pushId, pushContent);
	}

	/**
	 * Wraps the same raw, unparsed ID and content in a PendingPushTaskContent.
	 */
	public PendingPushTaskContent toPendingContent() {

		return new PendingPushTaskContent(pushId, pushContent);
	}

}
