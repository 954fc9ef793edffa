package com.bridetra.platform.g;

/**
 * Stand-in for the platform SDK's network callback.
 */
public interface e {
	enum a {
		EDlsDownLoadErr, EDlsDownLoadComplete
	}

	void a(int eventID, int requestID, int status, String body);

	void a(int eventID, com.bridetra.platform.h.a error, int requestID);

	void a(a state, int requestID);

	void a(long progress, long total, int requestID);
}
