package com.bridetra.platform.g;

/**
 * Stand-in for the platform SDK's network result, the obj of the message that i sends to a
 * request's handler.
 */
public class g {
	public enum a {
		NetSuccess, NetFailure, NetDownloadling, NetDownloadSuccess, NetDownloadFailure, NetCancel
	}

	private final a state;
	private final int requestID;
	private final int status;
	private final String body;
	private final com.bridetra.platform.h.a error;

	g(a state, int requestID, int status, String body, com.bridetra.platform.h.a error) {
		this.state = state;
		this.requestID = requestID;
		this.status = status;
		this.body = body;
		this.error = error;
	}

	public a c() {
		return state;
	}

	public int f() {
		return requestID;
	}

	public int a() {
		return status;
	}

	public String g() {
		return body;
	}

	public com.bridetra.platform.h.a b() {
		return error;
	}

	/** Bytes received so far; requests here are not downloads, so there is no progress. */
	public long d() {
		return 0;
	}

	/** Bytes expected in all. */
	public long e() {
		return 0;
	}
}
