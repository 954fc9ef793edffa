package com.bridetra.platform.g;

import android.os.Handler;

import java.io.File;

/**
 * Stand-in for the platform SDK's network request, as c fills it in and i sends it. Its identity
 * hashCode is the request's id.
 */
public class a {
	String url;
	String body;
	String data;
	int method;
	String key;
	File file;
	int eventID;
	int timeout;
	Handler handler;

	public void b(String url) {
		this.url = url;
	}

	public void a(String body) {
		this.body = body;
	}

	public void c(String data) {
		this.data = data;
	}

	/** 2 is an upload. */
	public void a(int method) {
		this.method = method;
	}

	public void a(String key, File file) {
		this.key = key;
		this.file = file;
	}

	public void b(int eventID) {
		this.eventID = eventID;
	}

	public int b() {
		return eventID;
	}

	public void c(int timeout) {
		this.timeout = timeout;
	}

	public void a(Handler handler) {
		this.handler = handler;
	}
}
