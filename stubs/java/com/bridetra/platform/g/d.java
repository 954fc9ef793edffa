package com.bridetra.platform.g;

import java.io.File;

/**
 * Stand-in for the platform SDK's network dispatcher interface: each send returns the request's id.
 */
public interface d {
	int a(String url, int eventID, String data, e callback);

	int a(String url, int eventID, String data, String key, File file, e callback);
}
