package com.bridetra.platform;

/**
 * Stand-in for the platform SDK's init callback: b takes the result code.
 */
public interface c_2 {
	void b(int code);
}
