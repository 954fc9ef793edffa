/*
 * Static hub holding a shared Context, an optional GL surface, thread handlers and an ordered set
 * of SDKListener objects. init must run first, because the context it stores is used by the
 * reflection, posting and clipboard helpers. Lifecycle calls are passed to every registered
 * listener in registration order. initSDK builds an SDK object by reflection from a class name,
 * and getSDKType reads that object's SDKType value.
 */
package com.quabezo.ddz.sdks;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class SDKWrapper {
	private static final String TAG = "SDKWrapper";

	protected static Context sContext = null;

	protected static GLSurfaceView sGLSurfaceView;
	protected static Handler sMainThreadHandler;
	protected static Handler sGLThreadHandler;

	/**
	 * Keeps insertion order. Adding the same listener twice leaves a single entry, and removing
	 * one that is absent does nothing.
	 */
	protected static Set<SDKListener> sListeners = new LinkedHashSet<SDKListener>();

	public static void init(Context context) {
		
		Log.e(TAG, "SDKWrapper init!");
		
		sContext = context;
		// Handler() binds to the calling thread's Looper, so init should run on the main thread. A
		// later call keeps the first handler but replaces the context.
		if (sMainThreadHandler == null) {
			sMainThreadHandler = new Handler();
		}
	}

	public static void setGLSurfaceView(GLSurfaceView value) {
		sGLSurfaceView = value;
	}

	public static void setGLViewLocked() {
	}

	public static void setGLViewUnLocked() {
	}

	public static void onStart() {
		for (SDKListener p : sListeners) {
			p.onStart();
		}
	}

	public static void onStop() {
		for (SDKListener p : sListeners) {
			p.onStop();
		}
	}

	public static void onRestart() {
		for (SDKListener p : sListeners) {
			p.onRestart();
		}
	}

	public static void onNewIntent(Intent intent) {
		for (SDKListener p : sListeners) {
			p.onNewIntent(intent);
		}
	}

	public static void onResume() {
		for (SDKListener p : sListeners) {
			p.onResume();
		}

	}

	public static void onPause() {
		for (SDKListener p : sListeners) {
			p.onPause();
		}
	}

	public static void onDestroy() {
		for (Iterator<SDKListener> i = sListeners.iterator(); i.hasNext();) {
			SDKListener p = i.next();
			p.onDestroy();
		}
	}

	public static boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Starts true and stays true only if every listener returns true, so an empty set returns
		// true. Every listener is called, even after one has returned false.
		boolean result = true;
		for (SDKListener p : sListeners) {
			if (p.onActivityResult(requestCode, resultCode, data) && result) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	public static void addListener(SDKListener l) {
		sListeners.add(l);
	}

	public static void removeListener(SDKListener l) {
		sListeners.remove(l);
	}

	/**
	 * Returns null if the class is missing, if no context has been set, or if a one-argument
	 * Context constructor cannot be found or invoked.
	 */
	protected static Object initSDK(final String p_szClassName) {
		Log.i(TAG, "class name : ----" + p_szClassName + "----");
		Class<?> localClass;
		try {
			// Accepts slash-separated names, so com/x/Foo becomes com.x.Foo.
			String szClassName2 = p_szClassName.replace('/', '.');
			localClass = Class.forName(szClassName2);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Class " + p_szClassName + " not found.");
			e.printStackTrace();
			return null;
		}

		try {
			Context ctx = getContext();
			if (ctx != null) {
				// test
				Constructor<?> test = localClass
						.getDeclaredConstructor(Context.class);
				if (test != null) {
					Log.i(TAG, "class name : ----" + p_szClassName
							+ "---- init ready");
				}

				Object o = localClass.getDeclaredConstructor(Context.class)
						.newInstance(ctx);
				Log.i(TAG, "class name : ----" + p_szClassName
						+ "---- init success");
				return o;
			} else {
				Log.e(TAG, "SDK " + p_szClassName + " wasn't initialized.");
			}
		} catch (Exception e) {
			Log.e(TAG, "Class " + p_szClassName + " init fail.");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * getField also finds public constants inherited from interfaces, so an object implementing
	 * InterfaceIAP reads 1 and one implementing InterfaceUser reads 5. A null object or a missing
	 * field yields -1.
	 */
	protected static int getSDKType(Object obj) {
		int nRet = -1;
		try {
			@SuppressWarnings("rawtypes")
			Class pClass = obj.getClass();
			Field filedID = pClass.getField("SDKType");
			Integer nObj = (Integer) filedID.get(obj);
			nRet = nObj.intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nRet;
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Prefers the GL view's event queue, then the GL handler. With neither set, the runnable runs
	 * synchronously on the calling thread.
	 */
	public static void runOnGLThread(Runnable r) {
		if (sGLSurfaceView != null) {
			sGLSurfaceView.queueEvent(r);
		} else if (sGLThreadHandler != null) {
			sGLThreadHandler.post(r);
		} else {
			Log.i(TAG, "call back invoked on main thread");
			r.run();
		}
	}

	/**
	 * When bImd is true or ms is zero or less, the runnable is posted with no delay. Without a
	 * main handler the delay is ignored and the Activity runs it, and with no Activity context the
	 * runnable is dropped.
	 */
	public static void runOnMainThreadDelay(Runnable r, boolean bImd, long ms) {
		if (bImd) {
			runOnMainThread(r);
		} else if (ms <= 0) {
			runOnMainThread(r);
		} else {
			if (sMainThreadHandler != null) {
				sMainThreadHandler.postDelayed(r, ms);
			} else {
				if (sContext != null && sContext instanceof Activity) {
					Activity act = (Activity) sContext;
					act.runOnUiThread(r);
				}
			}
		}
	}

	public static void runOnMainThread(Runnable r) {
		if (sMainThreadHandler != null) {
			sMainThreadHandler.post(r);
		} else {
			if (sContext != null && sContext instanceof Activity) {
				Activity act = (Activity) sContext;
				act.runOnUiThread(r);
			}
		}
	}

	/**
	 * Does nothing unless the stored context is an Activity.
	 */
	public static void runOnUiThread(Runnable r) {
		if (sContext != null && sContext instanceof Activity) {
			Activity act = (Activity) sContext;
			act.runOnUiThread(r);
		}
	}

	public static void onGetCopyStr(String str) {
		System.out.println("onGetCopyStr");
		try {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			ClipboardManager cmb = (ClipboardManager) sContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// A null str throws here, and the error is only logged.
			cmb.setText(str.trim());
		} catch (Throwable t) {
			Log.e(TAG, "halted due to an error2", t);
		}
	}

	/**
	 * Returns an empty string when the clipboard has no text or when any step throws.
	 */
	public static String onPasteStr() {
		System.out.println("onPasteStr");
		String str = "";
		try {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			ClipboardManager cmb = (ClipboardManager) sContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			str = cmb.getText().toString();

			// Emptiness is tested before trimming, so whitespace-only text gets past this check
			// and is then trimmed to an empty string. For example, "  abc " returns "abc".
			if(str == null || str.equals("")) {
				return "";
			}
			str = cmb.getText().toString().trim();
		} catch (Throwable t) {
			str = "";
			Log.e(TAG, "halted due to an error", t);
		}
		return str;
	}
}
