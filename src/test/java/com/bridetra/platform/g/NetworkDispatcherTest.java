/*
 * Runs a local HTTP server on a free port that records each request's Content-Type and body, and
 * answers 200 with a small JSON body, or 503 with the text down for the /fail path. The tests send
 * through c and read what reached the callback e, whose four a methods each append a line to
 * answers, so the asserted lists show both the content and the count of callbacks. awaitAnswers
 * sleeps and idles the Robolectric main looper until the expected count appears, then waits once
 * more so an extra callback would still show.
 */
package com.bridetra.platform.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The dispatcher c sends requests and hands each result to its callback once. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDispatcherTest {
	private HttpServer server;
	private String url;
	/**
	 * Each entry is the request's Content-Type header, a newline, then its body decoded as UTF-8.
	 */
	private final List<String> received = new CopyOnWriteArrayList<String>();
	private final List<String> answers = new CopyOnWriteArrayList<String>();
	private final e callback = new e() {
		// Result line format: event ID, request ID, status and body separated by spaces, such as
		// 7, the ID, 200 and {"ok":1}.
		public void a(int eventID, int requestID, int status, String body) {
			answers.add(eventID + " " + requestID + " " + status + " " + body);
		}
		// The error, state and progress callbacks add marker entries, so any of them firing would
		// change the asserted lists.
		public void a(int eventID, com.bridetra.platform.h.a error, int requestID) {
			answers.add("error " + error.getErrorString());
		}
		public void a(e.a state, int requestID) {
			answers.add(state.name());
		}
		public void a(long progress, long total, int requestID) {
			answers.add("progress");
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into url after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Only the /fail path fails; every other path, including /login and /upload, gets the
			// 200 JSON answer.
			boolean fails = exchange.getRequestURI().getPath().equals("/fail");
			byte[] answer = (fails ? "down" : "{\"ok\":1}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(fails ? 503 : 200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time.
	 */
	private void awaitAnswers(int count) throws InterruptedException {
		for (int i = 0; i < 100 && answers.size() < count; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The extra 200 ms and idle after the count is reached give a duplicate callback time to
		// arrive, so the tests can show each result is delivered once.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void requestResultReachesItsCallbackOnce() throws Exception {
		c dispatcher = new c();
		// The returned ID must match the one in the callback, and the form text user=a b&pass=1
		// must arrive encoded as a whole: = becomes %3D, the space +, and & %26.
		int id = dispatcher.a(url + "/login", 7, "user=a b&pass=1", callback);
		awaitAnswers(1);
		assertEquals("[7 " + id + " 200 {\"ok\":1}]", answers.toString());
		assertEquals("application/x-www-form-urlencoded\nuser%3Da+b%26pass%3D1", received.get(0));
	}

	@Test
	public void uploadCarriesTheFileUnderItsKey() throws Exception {
		File file = File.createTempFile("avatar", ".png");
		Files.write(file.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
		// This overload takes a form string, a file key and a file; the asserts show the form
		// going out as a part named data and the file as a part under the key avatar with its file
		// name.
		int id = new c().a(url + "/upload", 8, "uid=3", "avatar", file, callback);
		awaitAnswers(1);
		assertEquals("[8 " + id + " 200 {\"ok\":1}]", answers.toString());
		String upload = received.get(0);
		assertTrue(upload, upload.startsWith("multipart/form-data"));
		assertTrue(upload, upload.contains("name=\"data\"\r\n\r\nuid=3\r\n"));
		assertTrue(upload, upload.contains("name=\"avatar\"; filename=\"" + file.getName() + "\""));
		assertTrue(upload, upload.contains("\r\n\r\nPNGDATA\r\n"));
	}

	@Test
	public void errorStatusAndClosedPortReachTheCallback() throws Exception {
		c dispatcher = new c();
		int failed = dispatcher.a(url + "/fail", 9, "x=1", callback);
		awaitAnswers(1);
		// On a 503 the callback's body is the status's reason phrase, Service Unavailable, not the
		// server's down text.
		assertEquals("[9 " + failed + " 503 Service Unavailable]", answers.toString());

		// With the server stopped the port refuses connections; the callback then gets status -1
		// and a null body as the second answer.
		server.stop(0);
		int unreachable = dispatcher.a(url + "/login", 10, "x=1", callback);
		awaitAnswers(2);
		assertEquals("10 " + unreachable + " -1 null", answers.get(1));
	}

	@Test
	public void requestWithoutCallbackIsStillSent() throws Exception {
		// A null callback must not stop the request, so this test polls the server's list instead
		// of answers.
		new c().a(url + "/log", 11, "event=start", null);
		for (int i = 0; i < 100 && received.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals("application/x-www-form-urlencoded\nevent%3Dstart", received.get(0));
		// Idles the main looper before the test ends so any work the request posted there also
		// runs inside this test.
		ShadowLooper.idleMainLooper();
	}
}
