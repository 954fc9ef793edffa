package com.bridetra.platform.util;

import android.util.Log;

/**
 * Stand-in for the platform SDK's logger: logs through android.util.Log under its name.
 */
public class g {
	private final String tag;

	private g(String tag) {
		this.tag = tag;
	}

	public static g a(String name) {
		return new g(name);
	}

	public void b(String message) {
		Log.d(tag, message);
	}
}
