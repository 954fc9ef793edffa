package com.baidu.bdgamesdk.demo.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the game SDK demo's preference helper: reads the app's default shared preferences.
 */
public class PreferenceHelper {
	public static int getIntValue(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}
}
