/*
 * Lays a full-screen VideoView over the activity's content to play a file, and removes it when
 * playback completes or skipVideo is called. SetActivity must be called first, since both
 * playVideo and skipVideo post their view work to that activity's UI thread. The static finished
 * flag is set at once on the calling thread, so isVideoFinished answers before the posted UI work
 * has run.
 */
package com.quabezo.ddz.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Plays a video full screen over the game, for the native core, which asks whether it has
 * finished and may skip it.
 */
public class PlayVideo {
	private static Activity sActivity;
	private static VideoView sVideoView;
	/**
	 * Starts true so callers see nothing playing before any video.
	 */
	private static boolean sVideoFinished = true;

	public static void SetActivity(Activity activity) {
		sActivity = activity;
	}

	public static boolean isVideoFinished() {
		return sVideoFinished;
	}

	public static void playVideo(final String path) {
		// Set before posting, so a caller polling right after playVideo already sees the video as
		// unfinished.
		sVideoFinished = false;
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sVideoView = new VideoView(sActivity);
				sActivity.addContentView(sVideoView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				sVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Completion takes the same path as a skip, so the view is removed either
						// way.
						skipVideo();
					}
				});
				sVideoView.setVideoPath(path);
				sVideoView.start();
			}
		});
	}

	public static void skipVideo() {
		sVideoFinished = true;
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A skip with no video attached, or a second skip, finds null and leaves the
				// layout alone.
				if (sVideoView != null) {
					sVideoView.stopPlayback();
					((ViewGroup) sVideoView.getParent()).removeView(sVideoView);
					sVideoView = null;
				}
			}
		});
	}
}
