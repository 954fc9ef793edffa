/*
 * Tests the static SDKWrapper on the application context: building a plug-in class by name,
 * passing lifecycle calls to registered listeners, running work on the GL view or main thread, the
 * clipboard helpers, and DDZApplication.getResourceId. init sets the wrapper's context and clears
 * its static listener list before each test, so earlier tests leave no listeners behind.
 */
package com.quabezo.ddz.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.quabezo.ddz.app.DDZApplication;
import com.quabezo.ddz.bd.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The SDK helper that the native core and the SDK plug-ins go through, and resource lookup. */
@RunWith(RobolectricTestRunner.class)
public class SDKWrapperTest {
	/**
	 * Minimal plug-in for initSDK to build: a public constructor taking a Context and a static
	 * SDKType field, here taken from InterfaceUser.
	 */
	public static class UserPlugin {
		public static final int SDKType = InterfaceUser.SDKType;
		final Context context;

		public UserPlugin(Context context) {
			this.context = context;
		}
	}

	/**
	 * Records each call as name.call in a shared list and answers onActivityResult with
	 * handlesResult.
	 */
	static class Recorder implements SDKListener {
		final String name;
		final List<String> calls;
		final boolean handlesResult;

		Recorder(String name, List<String> calls, boolean handlesResult) {
			this.name = name;
			this.calls = calls;
			this.handlesResult = handlesResult;
		}

		public void onPause() { calls.add(name + ".pause"); }
		public void onResume() { calls.add(name + ".resume"); }
		public void onDestroy() { calls.add(name + ".destroy"); }
		public void onStart() { calls.add(name + ".start"); }
		public void onStop() { calls.add(name + ".stop"); }
		public void onRestart() { calls.add(name + ".restart"); }
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) { calls.add(name + ".result"); return handlesResult; }
		public void onNewIntent(Intent intent) { calls.add(name + ".newIntent"); }
	}

	private Context context;

	@Before
	public void init() {
		context = RuntimeEnvironment.getApplication();
		SDKWrapper.init(context);
		SDKWrapper.sListeners.clear();
	}

	@Test
	public void pluginIsBuiltByNameWithItsType() {
		// The name uses slashes and a $ for the nested class, and initSDK still builds it, passing
		// the context given to init.
		Object plugin = SDKWrapper.initSDK("com/quabezo/ddz/sdks/SDKWrapperTest$UserPlugin");
		assertEquals(context, ((UserPlugin) plugin).context);
		// getSDKType reads the plug-in's SDKType, 5 here; an object without that field gives -1,
		// and an unknown class name makes initSDK return null.
		assertEquals(5, SDKWrapper.getSDKType(plugin));
		assertNull(SDKWrapper.initSDK("com.quabezo.ddz.sdks.NoSuchPlugin"));
		assertEquals(-1, SDKWrapper.getSDKType(new Object()));
	}

	@Test
	public void listenersGetEachCallInOrderAndAllMustHandleAResult() {
		List<String> calls = new ArrayList<String>();
		SDKWrapper.addListener(new Recorder("a", calls, true));
		SDKListener b = new Recorder("b", calls, true);
		SDKWrapper.addListener(b);
		SDKWrapper.onStart();
		SDKWrapper.onResume();
		SDKWrapper.onPause();
		SDKWrapper.onStop();
		SDKWrapper.onRestart();
		SDKWrapper.onNewIntent(new Intent());
		SDKWrapper.onDestroy();
		// Each call reaches a before b, the order in which they were added.
		assertEquals("[a.start, b.start, a.resume, b.resume, a.pause, b.pause, a.stop, b.stop, a.restart, b.restart,"
				+ " a.newIntent, b.newIntent, a.destroy, b.destroy]", calls.toString());
		// Both listeners return true, so the result counts as handled.
		assertTrue(SDKWrapper.onActivityResult(1, 2, null));

		SDKWrapper.removeListener(b);
		SDKWrapper.addListener(new Recorder("c", calls, false));
		SDKWrapper.addListener(new Recorder("d", calls, true));
		calls.clear();
		// c returns false, so the combined result is false even though a and d return true.
		assertFalse(SDKWrapper.onActivityResult(1, 2, null));
		assertEquals("[a.result, c.result, d.result]", calls.toString()); // a later listener still gets its result
	}

	@Test
	public void runnablesRunOnTheGLViewAndMainThreadWithDelay() {
		final List<String> ran = new ArrayList<String>();
		// With no GL view set, runOnGLThread runs the task at once on the caller.
		SDKWrapper.setGLSurfaceView(null);
		SDKWrapper.runOnGLThread(() -> ran.add("at once"));
		assertEquals("[at once]", ran.toString());

		SDKWrapper.setGLSurfaceView(new Cocos2dxGLSurfaceView(context));
		SDKWrapper.runOnGLThread(() -> ran.add("gl"));
		SDKWrapper.runOnMainThreadDelay(() -> ran.add("delayed"), false, 500);
		// Neither the GL task nor the delayed one has run yet; both wait on the main looper.
		assertEquals("[at once]", ran.toString());
		ShadowLooper.idleMainLooper();
		assertEquals("[at once, gl]", ran.toString());
		// Advancing the clock by 500 ms runs the delayed task, matching the delay passed above.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("[at once, gl, delayed]", ran.toString());
	}

	@Test
	public void clipboardCopiesTrimmedTextAndEmptyPastesNothing() {
		// With nothing copied yet, paste returns the empty string.
		assertEquals("", SDKWrapper.onPasteStr());
		// Surrounding spaces are trimmed on copy, so the paste returns room 42.
		SDKWrapper.onGetCopyStr("  room 42  ");
		assertEquals("room 42", SDKWrapper.onPasteStr());
	}

	@Test
	public void resourceIdIsFoundByName() {
		assertEquals(R.string.app_name, DDZApplication.getResourceId("app_name", "string"));
		// An unknown name gives 0, the value Android uses for no resource.
		assertEquals(0, DDZApplication.getResourceId("no_such_name", "string"));
	}
}
