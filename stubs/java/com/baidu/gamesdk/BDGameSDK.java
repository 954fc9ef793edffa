package com.baidu.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the game SDK, a sign-in service: init and login answer on the main looper after
 * the call has returned. Init succeeds; login succeeds unless a test's own call to
 * answerLoginWith sets another result code.
 */
public class BDGameSDK {
	private static int sLoginAnswer = ResultCode.LOGIN_SUCCESS;

	public static void answerLoginWith(int resultCode) {
		sLoginAnswer = resultCode;
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		answer(response, ResultCode.INIT_SUCCESS);
	}

	public static void login(IResponse<Void> response) {
		answer(response, sLoginAnswer);
	}

	private static void answer(final IResponse<Void> response, final int resultCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				response.onResponse(resultCode, "", null);
			}
		});
	}
}
