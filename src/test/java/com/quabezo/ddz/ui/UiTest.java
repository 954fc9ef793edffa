/*
 * Starts a fresh game activity before each test and uses Robolectric to check the helpers that lay
 * web views, alerts and immersive mode over its window. The test reads CommonWebView's view and
 * layout directly from its static fields. A click on the alert shows up only in what the native
 * side prints, so that test captures System.out around the click.
 */
package com.quabezo.ddz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quabezo.ddz.DDZAndroid;
import com.quabezo.ddz.GameTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The views and dialogs that the native core shows over the game screen. */
@RunWith(RobolectricTestRunner.class)
public class UiTest {
	private DDZAndroid game;

	@Before
	public void startGame() {
		game = GameTest.startGame().get();
	}

	@Test
	public void commonWebViewIsShownAtItsPlaceLoadsAndIsRemoved() {
		// The arguments come out as left margin, top margin, width and height, in that order.
		CommonWebView.displayWebView(10, 20, 300, 200);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) CommonWebView._webView.getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		CommonWebView.updateURL("http://127.0.0.1/notice.html");
		// Robolectric's shadow records the URL given to loadUrl, so the check needs no network.
		assertEquals("http://127.0.0.1/notice.html", shadowOf(CommonWebView._webView).getLastLoadedUrl());
		CommonWebView.removeWebView();
		assertNull(CommonWebView._webView);
		assertEquals(0, CommonWebView._webLayout.getChildCount());

		// openUrl starts an ACTION_VIEW intent, which Robolectric records rather than launching.
		CommonWebView.openUrl("http://127.0.0.1/shop.html");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/shop.html", intent.getDataString());
	}

	@Test
	public void simpleWebViewClosesByItsButtonOrBack() {
		SimpleWebView.setActivity(game);
		SimpleWebView web = (SimpleWebView) SimpleWebView.getInstance();
		web.displayWebView(300, 200);
		// No field exposes this view, so the test finds it by walking the content tree.
		WebView view = findWebView(game.findViewById(android.R.id.content));
		ViewGroup layout = (ViewGroup) view.getParent();
		assertEquals(300, view.getLayoutParams().width);
		// The close button follows the web view as the layout's second child.
		Button close = (Button) layout.getChildAt(1);
		assertNotNull(close.getBackground());
		web.updateURL("http://127.0.0.1/rules.html");
		assertEquals("http://127.0.0.1/rules.html", shadowOf(view).getLastLoadedUrl());
		close.performClick();
		assertEquals(0, layout.getChildCount());

		// This form reuses the layout without adding a close button, hence one child, and places
		// the view by its margins.
		web.displayWebView(30, 40, 300, 200);
		view = (WebView) layout.getChildAt(0);
		assertEquals(1, layout.getChildCount());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(30, params.leftMargin);
		assertEquals(40, params.topMargin);
		// WebView hands key events to its engine, which calls the key listener on a device.
		View.OnKeyListener keys = ReflectionHelpers.getField(
				ReflectionHelpers.callInstanceMethod(view, "getListenerInfo"), "mOnKeyListener");
		// A back key-down is consumed and removes the view, just as the button did.
		assertTrue(keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, layout.getChildCount());
	}

	/**
	 * Searches depth-first in child order and returns the first WebView it meets, or null if there
	 * is none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void alertShowsThreeButtonsAndAClickReachesTheNativeCore() {
		// Each queued runnable runs on a new thread, which has no Looper, and join makes
		// queueEvent wait for it to end.
		new Cocos2dxGLSurfaceView(game) { // a GL thread without a message loop, as on a device
			@Override
			public void queueEvent(Runnable r) {
				Thread gl = new Thread(r);
				gl.start();
				try {
					gl.join();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		};
		// Indexes 0, 1 and 2 fill the negative, neutral and positive slots. An AlertDialog has
		// only those three, so Extra shows on none of them.
		DDZAlert.addButton(0, "Quit");
		DDZAlert.addButton(1, "Wait");
		DDZAlert.addButton(2, "Play");
		DDZAlert.addButton(3, "Extra");
		DDZAlert.show("Table", "Play again?", 42L);
		// Idling runs whatever show left queued on the main looper, so the dialog exists when it
		// is fetched.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Table", shadowOf(dialog).getTitle());
		assertEquals("Play again?", shadowOf(dialog).getMessage());
		assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals("Wait", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		assertEquals("Play", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

		// System.out goes to a buffer during the click and is restored in finally, even if the
		// click throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		} finally {
			System.setOut(out);
		}
		// The printed line names the delegate 42 given to show, index 2 and the label.
		assertTrue(printed.toString(), printed.toString().contains("DDZAlert.onClick delegate=42 index=2 label=Play"));

		// With only an index-0 button, the dialog still shows but its positive slot is GONE.
		DDZAlert.addButton(0, "OK");
		DDZAlert.show("Table", "Waiting", 7L);
		ShadowLooper.idleMainLooper();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		DDZAlert.dismiss();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void systemUiHidesAndHidesAgainOnceAfterTheBarsComeBack() throws Exception {
		// Each check masks the decor flags with these three, so any other bits do not matter.
		int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		View decor = game.getWindow().getDecorView();
		SystemUI.hideSystemUI(game);
		assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
		SystemUI.showSystemUI(game);
		assertEquals(0, decor.getSystemUiVisibility() & immersive);

		View view = new View(game);
		// Dispatching VISIBLE twice reports the bars as shown twice in a row.
		SystemUI.setSystemUIListenerByView(view);
		view.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
		view.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
		// 2.5 s after the reports the bars are still shown; by 4.5 s they are hidden again.
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertEquals(0, decor.getSystemUiVisibility() & immersive); // the second sighting added a delay
		Thread.sleep(2000);
		ShadowLooper.idleMainLooper();
		assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
		// With no further report, the bars stay shown 2.5 s later, so the earlier reports led to a
		// single hide.
		SystemUI.showSystemUI(game);
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertEquals(0, decor.getSystemUiVisibility() & immersive);
	}
}
