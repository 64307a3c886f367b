package com.welderel.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welderel.AppHost;
import com.welderel.PollingService;
import com.welderel.account.WelcomeFlow;
import com.welderel.home.TabWidgetShadow;

import java.util.Base64;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job B2: a push message delivered by Google's push service reaches PollingService through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class PushTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The payload as the push service hands it over: "message" carries the timestamp, "content" a 0 byte and the JSON, in base64. */
	static Intent push(String action, String json) throws Exception {
		byte[] body = json.getBytes("UTF-8");
		byte[] content = new byte[body.length + 1];
		System.arraycopy(body, 0, content, 1, body.length);
		return new Intent(action).addCategory("com.welderel").putExtra("message", "timestamp=" + System.currentTimeMillis())
				.putExtra("content", Base64.getEncoder().encodeToString(content));
	}

	/** "Itinerary changed" from GCM and from ADM: each is parsed and makes PollingService start a trip sync; an unknown type does not. */
	@Test
	public void itineraryChangedPushMakesTheAppSync() throws Exception {
		WelcomeFlow flow = new WelcomeFlow(host);
		flow.signUp(flow.open(), "push@example.com", "secret1");
		final Device device = new Device(host);
		device.runUntil(3000, null);
		String changed = "{\"id\":\"m1\",\"notification\":{\"type\":\"ITINERARY_CHANGED_NOTIFICATION\",\"itineraryId\":\"7001\"}}";
		// the push services hold the permission the app's receivers demand of their senders
		shadowOf(host.app).grantPermissions("com.google.android.c2dm.permission.SEND", "com.amazon.device.messaging.permission.SEND");
		for (String action : new String[] { "com.google.android.c2dm.intent.RECEIVE", "com.amazon.device.messaging.intent.RECEIVE" }) {
			device.started.clear();
			host.app.sendBroadcast(push(action, changed));
			device.runUntil(5000, () -> device.actions(PollingService.class).contains("app_actions.action.INITIATE_SYNC"));
			assertEquals(action, Arrays.asList(action, "app_actions.action.INITIATE_SYNC"), device.actions(PollingService.class).subList(0, Math.min(2, device.actions(PollingService.class).size())));
		}
		// a payload of an unknown type reaches the service but starts nothing
		device.started.clear();
		host.app.sendBroadcast(push("com.google.android.c2dm.intent.RECEIVE", "{\"id\":\"m2\",\"notification\":{\"type\":\"SOMETHING_NEW\"}}"));
		device.runUntil(2000, null);
		assertTrue(device.actions(PollingService.class).toString(), device.actions(PollingService.class).contains("com.google.android.c2dm.intent.RECEIVE"));
		assertTrue(device.actions(PollingService.class).toString(), !device.actions(PollingService.class).contains("app_actions.action.INITIATE_SYNC"));
	}
}
