package com.bridetra.platform.h;

/**
 * Stand-in for the platform SDK's error: a code and its text.
 */
public class a {
	private final int errorCode;
	private final String errorString;

	public a(int errorCode, String errorString) {
		this.errorCode = errorCode;
		this.errorString = errorString;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorString() {
		return errorString;
	}
}
