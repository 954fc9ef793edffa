/*
 * Maps the stored ORIENTATION preference to an SDK orientation: 1 gives portrait, and any other
 * value, including the default 0 when nothing is stored, gives landscape.
 */
package com.baidu.bdgamesdk.demo.utils;

import android.content.Context;

import com.baidu.gamesdk.BDGameSDKSetting;

public class Utils {
	public static BDGameSDKSetting.Orientation getOrientation(Context mContext) {
		BDGameSDKSetting.Orientation mOrientation;
		int orientation = PreferenceHelper.getIntValue(mContext, "ORIENTATION", 0);
		switch (orientation) {
		case 1:
			mOrientation = BDGameSDKSetting.Orientation.PORTRAIT;
			break;
		default:
			mOrientation = BDGameSDKSetting.Orientation.LANDSCAPE;
			break;
		}

		return mOrientation;
	}
}
