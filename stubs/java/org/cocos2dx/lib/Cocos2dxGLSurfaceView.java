package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the cocos2d-x engine's GL view: there is no renderer, and the main looper stands
 * in for the GL thread that queued events run on.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView sInstance;
	private final Handler mGLThreadHandler = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	public static void closeIMEKeyboard() {
		InputMethodManager imm = (InputMethodManager) sInstance.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sInstance.getWindowToken(), 0);
	}

	@Override
	public void queueEvent(Runnable r) {
		// Runs r on the main thread, not GLSurfaceView's GL thread.
		mGLThreadHandler.post(r);
	}
}
