package com.bridetra.platform.b;

import android.content.Context;

import com.bridetra.platform.c_2;

/**
 * Stand-in for the platform SDK's listener interface that the game implements.
 */
public interface a {
	void a(Context context, c_2 callback);
}
