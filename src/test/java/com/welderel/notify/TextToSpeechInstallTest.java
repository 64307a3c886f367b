package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.welderel.AppHost;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.TextToSpeechInstallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Speech is asked for but the engine lacks voice data: the app prompts to install it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoVoiceDataShadow.class)
public class TextToSpeechInstallTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Runs the device until the speech engine is created, then lets it report that it started (the engine service's part). */
	private void engineStarts() throws Exception {
		assertTrue("engine created", host.runUntil(8000, () -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	/** The settings' "play test alert" (install suggestion on) opens the install prompt, whose install button opens the engine's installer. */
	@Test
	public void testAlertWithoutVoiceDataOpensInstallPrompt() throws Exception {
		PollingService.startTextToSpeech(host.app, "Test alert", "Your flight is delayed", true, true);
		engineStarts();
		final Intent[] next = new Intent[1];
		host.runUntil(5000, () -> (next[0] = shadowOf(host.app).getNextStartedActivity()) != null);
		assertNotNull("prompt opened", next[0]);
		assertEquals(TextToSpeechInstallActivity.class.getName(), next[0].getComponent().getClassName());
		Activity prompt = host.follow(next[0]);
		AppHost.tap(prompt.findViewById(R.id.btn_tts_install));
		Intent install = host.nextStarted(2000);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
		assertTrue(prompt.isFinishing());
	}

	/** A spoken alert without the suggestion posts the "speech missing" notification instead; tapping it opens the prompt, whose dismiss turns speech off. */
	@Test
	public void spokenAlertWithoutVoiceDataNotifiesAndDismissTurnsSpeechOff() throws Exception {
		SettingsManager.getInstance(host.app).setFlightAlertSpeaking(true);
		PollingService.startTextToSpeech(host.app, null, "Your flight is delayed", false, false);
		engineStarts();
		final NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.runUntil(5000, () -> shadowOf(nm).getNotification(null, 6) != null));
		Notification n = shadowOf(nm).getNotification(null, 6);
		assertEquals(host.app.getString(R.string.text_to_speech_missing_notification_title), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		n.contentIntent.send();
		final Intent[] next = new Intent[1];
		host.runUntil(3000, () -> (next[0] = shadowOf(host.app).getNextStartedActivity()) != null);
		assertNotNull("prompt opened", next[0]);
		assertEquals(TextToSpeechInstallActivity.class.getName(), next[0].getComponent().getClassName());
		Activity prompt = host.follow(next[0]);
		AppHost.tap(prompt.findViewById(R.id.btn_tts_disable));
		assertTrue(prompt.isFinishing());
		assertFalse(SettingsManager.getInstance(host.app).isFlightAlertSpeakingEnabled());
	}
}
