/*
 * Runs a local HTTP server that decodes each request's MSG form field and always answers with
 * ANSWER, then drives MessageService through its static start and stop helpers. putJsonStrParam
 * sets the server URL, the PK value and a TIME of 30 before each test. The tests check the start
 * intent's pushTime, the notification built from the due message and its tap intent, the requests
 * the polling thread sends, and that stopping and destroying the service ends polling.
 */
package com.quabezo.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quabezo.ddz.bd.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Push messages: the service polls the message server and shows each due message. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	/**
	 * The message now, with S 0, is the one expected in the notification, and the key later is
	 * expected back in the next request's M list.
	 */
	private static final String ANSWER =
			"{\"body\":{\"T\":1000,\"L\":{\"now\":{\"S\":0,\"C\":\"Come and play\"},\"later\":{\"S\":3600,\"C\":\"Later\"}}}}";
	private HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Strips the MSG= prefix and URL-decodes the rest, so requests holds the JSON text the
			// service sent.
			requests.add(URLDecoder.decode(form.substring("MSG=".length()), "UTF-8"));
			byte[] answer = ANSWER.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		MessageService.putJsonStrParam("{\"URL\":\"http://127.0.0.1:" + server.getAddress().getPort()
				+ "/\",\"PK\":\"pk1\",\"TIME\":30}");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Intent startedServiceIntent(boolean isLogout) {
		MessageService.startMsgService(app, isLogout);
		// Returns the intent that startMsgService passed to startService, without running the
		// service.
		return shadowOf(app).getNextStartedService();
	}

	private Notification awaitNotification() throws InterruptedException {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls up to 50 times at 100 ms, about five seconds, for the notification posted with the
		// app_name string id.
		for (int i = 0; i < 50 && shadowOf(nm).getNotification(R.string.app_name) == null; i++) {
			Thread.sleep(100);
		}
		return shadowOf(nm).getNotification(R.string.app_name);
	}

	@Test
	public void loggedOutServicePostsShowsDueMessageSendsPendingKeysAndStops() throws Exception {
		Intent intent = startedServiceIntent(true);
		assertEquals("60000", intent.getStringExtra("pushTime")); // TIME 30 s counts as one minute
		intent.putExtra("pushTime", "2000"); // polls again after 2 s instead of a minute
		// create and startCommand run the service's start path, which starts the polling thread.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1);

		Notification notification = awaitNotification();
		assertEquals("斗地主", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come and play", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(DDZAndroid.class.getName(), opens.getComponent().getClassName());
		// No flags when started as logged out; the in-game test expects SINGLE_TOP and
		// REORDER_TO_FRONT instead.
		assertEquals(0, opens.getFlags());
		JSONObject first = new JSONObject(requests.get(0));
		// The first poll carries FUNC 171001 and the PK set in startServer.
		assertEquals("171001", first.getString("FUNC"));
		assertEquals("pk1", first.getString("PK"));

		// Waits for the second poll, about 2 s later with the shortened pushTime.
		for (int i = 0; i < 50 && requests.size() < 2; i++) {
			Thread.sleep(100);
		}
		// The second request lists in its M array the message key not yet shown, later.
		assertEquals("[\"later\"]", new JSONObject(requests.get(1)).getJSONArray("M").toString());

		service.startCommand(0, 2); // a second start replaces the polling thread
		for (int i = 0; i < 50 && requests.size() < 3; i++) {
			Thread.sleep(100);
		}

		// stopMsgService only asks the system to stop the service; destroy is then called by hand
		// to run its teardown.
		MessageService.stopMsgService(app);
		assertEquals(MessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		int sent = requests.size();
		// 3.5 s spans more than one 2 s poll period, so a thread still polling would add a
		// request.
		Thread.sleep(3500);
		assertEquals(sent, requests.size());
	}

	@Test
	public void inGameMessageBringsTheGameToTheFront() throws Exception {
		Robolectric.buildService(MessageService.class, startedServiceIntent(false)).create().startCommand(0, 1);
		Intent opens = shadowOf(awaitNotification().contentIntent).getSavedIntent();
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, opens.getFlags());
	}

	@Test
	public void startWithoutIntentStartsNoThread() throws Exception {
		MessageService service = Robolectric.buildService(MessageService.class).create().get();
		// A null intent must start no polling; 1.5 s with no request confirms it.
		service.onStart(null, 1);
		Thread.sleep(1500);
		assertTrue(requests.isEmpty());
	}
}
