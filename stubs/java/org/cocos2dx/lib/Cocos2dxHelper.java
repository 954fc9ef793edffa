package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.View;

/**
 * Stand-in for the cocos2d-x engine's helper: the activity, its assets, the GL thread, opening a
 * URL outside the game and immersive mode. Sound effects play nothing.
 */
public class Cocos2dxHelper {
	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static AssetManager getAssetManager() {
		return sActivity.getAssets();
	}

	public static void runOnGLThread(Runnable r) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
	}

	public static void openUrl(String url) {
		sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Plays nothing here, unlike cocos2d-x, which plays the sound.
	 */
	public static void playEffect(String path, boolean isLoop) {
	}

	public static void hideSystemUI() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		});
	}
}
