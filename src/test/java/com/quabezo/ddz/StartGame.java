/*
 * Walks the game from launch through a login to the exit dialog, reusing GameTest's helpers, and
 * prints each stage to standard output: the app name and activity, the login button's label and
 * state while the SDK answer is pending, the result code after the answer, then the exit dialog's
 * title, message and buttons before pressing sure. It asserts nothing; the printed lines are its
 * output.
 */
package com.quabezo.ddz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.quabezo.ddz.bd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: launches the game as a device would and prints what a player sees.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void play() {
		// startGame also reports the game as the top activity, which the back key needs later.
		DDZAndroid game = GameTest.startGame().get();
		System.out.println("[game] " + game.getString(R.string.app_name) + " is up: "
				+ game.getClass().getSimpleName() + " showing the GL view");

		LoginBtn login = GameTest.openLogin(game).get();
		Button button = login.findViewById(R.id.gameLoginBtn);
		System.out.println("[login screen] button '" + button.getText() + "', enabled: " + button.isEnabled()
				+ " while the SDK logs in");
		// Delivers the pending login answer; with a success answer the login screen closes with
		// result 2.
		ShadowLooper.idleMainLooper();
		System.out.println("[login] answered; login screen closed: " + login.isFinishing()
				+ ", result code " + shadowOf(login).getResultCode());

		System.out.println("[game] back on " + game.getClass().getSimpleName() + ", finishing: " + game.isFinishing());
		System.out.println("[key] back pressed");
		GameTest.pressBack(game);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("[exit dialog] '" + shadowOf(dialog).getTitle() + "': " + shadowOf(dialog).getMessage()
				+ " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
				+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
		// Pressing sure finishes the game activity, which the last line reports.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println("[exit] sure pressed; game finishing: " + game.isFinishing());
	}
}
