package com.bridetra.platform.g;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the platform SDK's network worker: sends a request off the calling thread over
 * HttpURLConnection and hands its result, a g, to the request's handler.
 */
public class i {
	private static final String BOUNDARY = "----platformsdkboundary";

	public static void a(final a request) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				g result;
				try {
					result = send(request);
				} catch (IOException e) {
					result = new g(g.a.NetFailure, request.hashCode(), -1, null, null);
				}
				if (request.handler != null) {
					request.handler.sendMessage(Message.obtain(request.handler, 0, result));
				}
			}
		}).start();
	}

	private static g send(a request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
		connection.setConnectTimeout(request.timeout);
		connection.setReadTimeout(request.timeout);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		byte[] payload;
		if (request.method == 2) {
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			payload = multipart(request);
		} else {
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			payload = request.body == null ? new byte[0] : request.body.getBytes(StandardCharsets.UTF_8);
		}
		try (OutputStream out = connection.getOutputStream()) {
			out.write(payload);
		}
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		String body = "";
		if (in != null) {
			try (InputStream stream = in) {
				body = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		com.bridetra.platform.h.a error = status >= 400
				? new com.bridetra.platform.h.a(status, connection.getResponseMessage()) : null;
		connection.disconnect();
		return new g(g.a.NetSuccess, request.hashCode(), status, body, error);
	}

	private static byte[] multipart(a request) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"data\"\r\n\r\n"
				+ (request.data == null ? "" : request.data) + "\r\n--" + BOUNDARY
				+ "\r\nContent-Disposition: form-data; name=\"" + request.key + "\"; filename=\""
				+ request.file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.UTF_8));
		out.write(Files.readAllBytes(request.file.toPath()));
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
