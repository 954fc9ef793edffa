/*
 * Connects the game to the platform game SDK. initSDK initializes the SDK with the orientation
 * read through Utils and, only when init reports success, starts the LoginBtn screen for a result.
 * userLoginBtn sends one login at a time, guarded by the static mShowingLogin flag, and on the
 * answer tells LoginBtn._loginBtn to close itself or to enable its button again. The other static
 * methods pass the exit request to the game's exit dialog and each lifecycle event on to
 * SDKWrapper.
 */
package com.quabezo.ddz;

import android.app.Activity;
import android.content.Intent;

import com.baidu.bdgamesdk.demo.utils.Utils;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.ResultCode;
import com.quabezo.ddz.sdks.SDKWrapper;

/**
 * Joins the game to the platform SDK: init, the login screen, exit and the activity lifecycle.
 */
public class PlatformWrapper {
	/**
	 * True while a login is under way, so a second request waits for its answer.
	 */
	public static boolean mShowingLogin = false;

	public static void initSDK(final Activity activity) {
		BDGameSDKSetting setting = new BDGameSDKSetting();
		// The saved orientation preference sets the SDK's screen orientation; DemoApplicationTest
		// shows it is landscape unless the value 1 is saved.
		setting.setOrientation(Utils.getOrientation(activity));
		BDGameSDK.init(activity, setting, new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Any result other than INIT_SUCCESS leaves the game without a login screen.
				if (resultCode == ResultCode.INIT_SUCCESS) {
					// GameTest expects this screen to finish with result code 2 after a successful
					// login.
					activity.startActivityForResult(new Intent(activity, LoginBtn.class), 1);
				}
			}
		});
	}

	public static void userLoginBtn() {
		// A request made while one is pending returns at once without calling the SDK.
		if (mShowingLogin) {
			return;
		}
		mShowingLogin = true;
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// Cleared before the branches so that, whatever result arrives, the next
				// userLoginBtn call is allowed.
				mShowingLogin = false;
				if (resultCode == ResultCode.LOGIN_SUCCESS) {
					// Both branches dereference LoginBtn._loginBtn, so the login screen must still
					// exist when the SDK answers; any code but success, such as fail or cancel,
					// lets the player press the button again.
					LoginBtn._loginBtn.destoryme();
				} else {
					LoginBtn._loginBtn.setBtnEnable(true);
				}
			}
		});
	}

	public static void gameExit() {
		// Needs DDZAndroid.exitGameFunc to have had its activity set through init, since the
		// dialog is built on that activity.
		DDZAndroid.exitGameFunc.exitWarnByNormal();
	}

	/**
	 * Each lifecycle method here only forwards to the matching SDKWrapper call, which
	 * SDKWrapperTest shows passing it to every registered listener in order.
	 */
	public static void pause() {
		SDKWrapper.onPause();
	}

	public static void resume() {
		SDKWrapper.onResume();
	}

	public static void stop() {
		SDKWrapper.onStop();
	}

	public static void restart() {
		SDKWrapper.onRestart();
	}

	public static void newIntent(Intent intent) {
		SDKWrapper.onNewIntent(intent);
	}

	public static void destroy() {
		SDKWrapper.onDestroy();
	}
}
