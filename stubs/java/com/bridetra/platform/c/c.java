package com.bridetra.platform.c;

/**
 * Stand-in for the platform SDK's view types.
 */
public enum c {
	VT_FloatView
}
