/*
 * Starts DDZAndroid through Robolectric and drives the game's flows: SDK init opens LoginBtn for a
 * result, login answers reach the login screen's button, the back key shows the ExitGameFunc
 * dialog, lifecycle calls reach SDKWrapper listeners, and PlayVideo lays its view over the
 * content. BDGameSDK.answerLoginWith picks the result code that later logins receive, so tests set
 * it before a login starts. Because PlatformWrapper, PlayVideo and DDZAndroid keep static state,
 * each test starts the game anew and the @After step restores a success answer and dismisses any
 * exit dialog left open.
 */
package com.quabezo.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.ResultCode;
import com.quabezo.ddz.bd.R;
import com.quabezo.ddz.sdks.SDKListener;
import com.quabezo.ddz.sdks.SDKWrapper;
import com.quabezo.ddz.ui.CommonWebView;
import com.quabezo.ddz.utils.PlayVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The game as the manifest starts it: start, log in, exit, lifecycle and video. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/** Starts the launcher activity and tells the activity manager that it is on top. */
	public static ActivityController<DDZAndroid> startGame() {
		ActivityController<DDZAndroid> game = Robolectric.buildActivity(DDZAndroid.class).setup();
		// Set after setup because the back key's behaviour depends on which activity the activity
		// manager reports on top, as the last back tests show.
		setTopActivity(game.get(), DDZAndroid.class);
		return game;
	}

	/** Tells the activity manager which activity is on top, as a device would. */
	static void setTopActivity(Context context, Class<?> top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context, top);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Opens the login screen that the game asked for after SDK init, leaving its login running. */
	static ActivityController<LoginBtn> openLogin(DDZAndroid game) {
		// Takes the intent recorded by init's startActivityForResult, so this fails if init did
		// not reach INIT_SUCCESS.
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(LoginBtn.class.getName(), intent.getComponent().getClassName());
		// Only create is run, yet the tests show the login request is already pending when this
		// returns.
		return Robolectric.buildActivity(LoginBtn.class, intent).create();
	}

	public static void pressBack(android.app.Activity activity) {
		// Only the key-up event is sent; the tests show it alone raises the exit dialog.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@After
	public void resetSharedState() {
		// Both the login answer and the exit dialog live in static state that would otherwise
		// carry into the next test.
		BDGameSDK.answerLoginWith(ResultCode.LOGIN_SUCCESS);
		DDZAndroid.exitGameFunc.destroy();
	}

	@Test
	public void startSetsUpTheGameScreen() {
		DDZAndroid game = startGame().get();
		assertSame(game, DDZAndroid.DDZAndroidActiity);
		assertSame(game, SDKWrapper.getContext());
		assertSame(game, CommonWebView.actInstance);
		assertSame(game, Cocos2dxGLSurfaceView.getInstance().getContext());
		assertTrue(Cocos2dxGLSurfaceView.getInstance().isAttachedToWindow());
	}

	@Test
	public void loginSuccessClosesTheLoginScreenWithResultTwo() {
		DDZAndroid game = startGame().get();
		LoginBtn login = openLogin(game).get();
		Button button = login.findViewById(R.id.gameLoginBtn);
		// The login starts as the screen is created, so the button is disabled and the flag set
		// before the answer is delivered.
		assertFalse(button.isEnabled());
		assertTrue(PlatformWrapper.mShowingLogin);
		// Idling the main looper delivers the SDK's answer; success clears the flag and closes the
		// screen with result 2.
		ShadowLooper.idleMainLooper();
		assertFalse(PlatformWrapper.mShowingLogin);
		assertTrue(login.isFinishing());
		assertEquals(2, shadowOf(login).getResultCode());
	}

	@Test
	public void failedOrCancelledLoginEnablesTheButtonAgain() {
		DDZAndroid game = startGame().get();
		// Chosen before openLogin because the first login starts as the screen is created.
		BDGameSDK.answerLoginWith(ResultCode.LOGIN_FAIL);
		LoginBtn login = openLogin(game).get();
		Button button = login.findViewById(R.id.gameLoginBtn);
		ShadowLooper.idleMainLooper();
		assertTrue(button.isEnabled());
		assertFalse(login.isFinishing());

		BDGameSDK.answerLoginWith(ResultCode.LOGIN_CANCEL);
		// Clicking starts a new login, which disables the button until the cancel answer arrives.
		button.performClick();
		assertFalse(button.isEnabled());
		PlatformWrapper.userLoginBtn(); // a second request while one runs is not sent
		ShadowLooper.idleMainLooper();
		assertTrue(button.isEnabled());
		assertFalse(login.isFinishing());
	}

	@Test
	public void backShowsTheExitDialogWhoseSureFinishesTheGame() {
		DDZAndroid game = startGame().get();
		pressBack(game);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(com.quabezo.ddz.ddzandroidlibrary.R.string.app_exit_tip_message), shadowOf(dialog).getMessage());
		// Cancel only dismisses the dialog; the game keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());

		pressBack(game);
		// A second back builds a new dialog, so the latest one is looked up again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backOnLoginScreenShowsTheExitDialog() {
		DDZAndroid game = startGame().get();
		// Reset so the assert below sees only a dialog raised by the login screen's back key.
		ShadowAlertDialog.reset();
		pressBack(openLogin(game).get());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void backIsIgnoredWhenAnotherActivityIsOnTop() {
		DDZAndroid game = startGame().get();
		// With LoginBtn reported on top, the game's back key shows no dialog.
		setTopActivity(game, LoginBtn.class);
		ShadowAlertDialog.reset();
		pressBack(game);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void restartDismissesAnExitDialogLeftOpen() {
		ActivityController<DDZAndroid> game = startGame();
		pressBack(game.get());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Pausing, stopping and restarting the activity must dismiss the dialog that the back key
		// left showing.
		game.pause().stop().restart();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void lifecycleReachesTheSdkListeners() {
		ActivityController<DDZAndroid> game = startGame();
		final List<String> calls = new ArrayList<String>();
		SDKListener listener = new SDKListener() {
			public void onPause() { calls.add("pause"); }
			public void onResume() { calls.add("resume"); }
			public void onDestroy() { calls.add("destroy"); }
			public void onStart() { calls.add("start"); }
			public void onStop() { calls.add("stop"); }
			public void onRestart() { calls.add("restart"); }
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return true; }
			public void onNewIntent(Intent intent) { calls.add("newIntent"); }
		};
		// Added after startGame so the list holds only calls made in the try block, and removed in
		// finally because SDKWrapper's listeners are static.
		SDKWrapper.addListener(listener);
		try {
			// start is called but is absent from the expected list, so the activity's onStart does
			// not reach the listeners.
			game.pause().stop().restart().start().resume().newIntent(new Intent());
			PlatformWrapper.destroy(); // the activity's own onDestroy ends the process
			assertEquals("[pause, stop, restart, resume, newIntent, destroy]", calls.toString());
		} finally {
			SDKWrapper.removeListener(listener);
		}
	}

	@Test
	public void videoPlaysOverTheGameUntilItCompletesOrIsSkipped() {
		ActivityController<DDZAndroid> game = startGame();
		ViewGroup content = game.get().findViewById(android.R.id.content);
		// Child count before playback; the video view is expected at this index and gone
		// afterwards.
		int views = content.getChildCount();

		PlayVideo.playVideo("/sdcard/intro.mp4");
		ShadowLooper.idleMainLooper();
		assertFalse(PlayVideo.isVideoFinished());
		VideoView video = (VideoView) content.getChildAt(views);
		assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoPath());
		// Fires the completion listener by hand, which runs skipVideo and removes the view once
		// the looper idles.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		ShadowLooper.idleMainLooper();
		assertTrue(PlayVideo.isVideoFinished());
		assertEquals(views, content.getChildCount());

		PlayVideo.playVideo("/sdcard/intro.mp4");
		ShadowLooper.idleMainLooper();
		// Pausing the game while a video plays must also mark it finished and remove its view.
		game.pause();
		assertTrue(PlayVideo.isVideoFinished());
		assertEquals(views, content.getChildCount());
	}
}
