/*
 * Tests VideoRangePicker under Robolectric with MediaExtractor shadowed. Each path registered in a
 * static map reads as one video track with a chosen number of sync frames. The picker helper
 * registers that count before setVideo reads the file, then enables the picker and builds its
 * range bar. The tests check the tick count, how thumb moves are held between the min and max
 * length, the thumbnail strip and the seek time set by the progress thumb.
 */
package obverix.omlet.overlaybar.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import obverix.util.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The trimmer control: ticks from sync frames, thumbnails, the range rules and the seek thumb. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoRangePickerTest.SyncFrameExtractor.class)
public class VideoRangePickerTest {
	/** Stands in for the host's media decoding: one video track whose every other sample is a sync frame. */
	@Implements(MediaExtractor.class)
	public static class SyncFrameExtractor {
		/**
		 * Maps a path to its sync-frame count; any other path makes setDataSource throw.
		 */
		static final Map<String, Integer> SYNC_FRAMES_100_MS_APART = new HashMap<String, Integer>();
		private int samples;
		private int next;

		@Implementation
		protected void setDataSource(String path) throws IOException {
			if (!SYNC_FRAMES_100_MS_APART.containsKey(path)) {
				throw new IOException("no such file " + path);
			}
			// Twice the sync frames, since only even samples are sync: 50 sync frames give 100
			// samples.
			samples = 2 * SYNC_FRAMES_100_MS_APART.get(path);
		}

		@Implementation
		protected int getTrackCount() {
			return 1;
		}

		@Implementation
		protected MediaFormat getTrackFormat(int index) {
			return MediaFormat.createVideoFormat("video/avc", 320, 180);
		}

		@Implementation
		protected void selectTrack(int index) {
		}

		@Implementation
		protected long getSampleTime() {
			// Samples are 50 ms apart, so sync frames fall every 100 ms, and past the last sample
			// the time is -1, as with MediaExtractor. With 60 sync frames the last is sample 118,
			// at 5.9 s.
			return next < samples ? next * 50000L : -1;
		}

		@Implementation
		protected int getSampleFlags() {
			return next % 2 == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
		}

		@Implementation
		protected boolean advance() {
			// Pre-increment, so this gives false once next reaches samples; after that
			// getSampleTime gives -1.
			return ++next < samples;
		}

		@Implementation
		protected void release() {
		}
	}

	private static VideoRangePicker picker(Activity activity, String path, int syncFrames, long durationMs,
			long maxMs, long minMs) {
		SyncFrameExtractor.SYNC_FRAMES_100_MS_APART.put(path, syncFrames);
		VideoRangePicker picker = new VideoRangePicker(activity);
		picker.setVideo(path, durationMs, maxMs, minMs, null);
		picker.enable();
		picker.initRangeBar();
		return picker;
	}

	@Test
	public void tickCountFollowsSyncFramesWithin100And1000() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The right index is the tick count minus one: 50 sync frames give 100 ticks, 300 give
		// 300, and 1500 give 1000.
		assertEquals(99, picker(activity, "/sdcard/short.mp4", 50, 5000, 60000, 1000).getRangeBarRightIndex());
		assertEquals(299, picker(activity, "/sdcard/round.mp4", 300, 30000, 60000, 1000).getRangeBarRightIndex());
		assertEquals(999, picker(activity, "/sdcard/match.mp4", 1500, 150000, 600000, 1000).getRangeBarRightIndex());
	}

	@Test
	public void rangeIsKeptWithinTheMinAndMaxLength() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 100 ticks over 10 s makes 100 ms a tick, so index 40 ends the trim at 4 s, the max.
		VideoRangePicker picker = picker(activity, "/sdcard/hand.mp4", 100, 10000, 4000, 2000);
		assertEquals(0, picker.getRangeBarLeftIndex());
		assertEquals(40, picker.getRangeBarRightIndex());
		assertEquals(4000000, picker.getTrimEndUs());

		// 60 ticks is 6 s; with the left thumb at 20 the range is back to 4 s, trimming from 2 s
		// to 6 s.
		picker.updateRangeBarThumbIndices(0, 60); // past the max: the left thumb follows
		assertEquals(20, picker.getRangeBarLeftIndex());
		assertEquals(60, picker.getRangeBarRightIndex());
		assertEquals(2000000, picker.getTrimStartUs());
		assertEquals(6000000, picker.getTrimEndUs());

		// 20 to 25 is 0.5 s, under the 2 s min; the left thumb goes back to 5, giving 20 ticks.
		picker.updateRangeBarThumbIndices(20, 25); // right thumb under the min: the left thumb is pushed back
		assertEquals(5, picker.getRangeBarLeftIndex());
		assertEquals(25, picker.getRangeBarRightIndex());

		// From 5 to 25 only the left thumb moved, so the right thumb goes out to 40, again 20
		// ticks.
		picker.updateRangeBarThumbIndices(20, 25); // left thumb under the min: the right thumb is pushed out
		assertEquals(20, picker.getRangeBarLeftIndex());
		assertEquals(40, picker.getRangeBarRightIndex());
		assertEquals(4000000, picker.getTrimEndUs());

		// 20 to 50 is 3 s, inside both limits.
		picker.updateRangeBarThumbIndices(20, 50); // within the limits: the trim follows the thumb
		assertEquals(5000000, picker.getTrimEndUs());
		picker.updateRangeBarThumbIndices(25, 50);
		assertEquals(2500000, picker.getTrimStartUs());
	}

	@Test
	public void thumbnailsFillTheStripAndTheProgressThumbPicksASeekTime() throws Exception {
		// Gives the retriever one 32×18 frame every 100 ms, from 0 to 9.9 s.
		for (int i = 0; i < 100; i++) {
			ShadowMediaMetadataRetriever.addFrame("/sdcard/hand.mp4", i * 100000L,
					Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VideoRangePicker picker = picker(activity, "/sdcard/hand.mp4", 100, 10000, 4000, 2000);
		LinearLayout strip = showThumbnails(activity, picker);
		int widths = 0;
		for (int i = 0; i < 8; i++) {
			widths += strip.getChildAt(i).getLayoutParams().width;
		}
		// The eight widths must add up to the strip's width exactly.
		assertEquals(strip.getWidth(), widths);
		// sync frames end at 5.9 s: the last three thumbnails take the last one
		showThumbnails(activity, picker(activity, "/sdcard/hand.mp4", 60, 10000, 4000, 2000));
		// Puts the 100-frame picker back on screen; the 60-frame one only had to fill its strip.
		activity.setContentView(picker);

		// A quarter of 10 s is 2500 ms.
		picker.updateProgressThumbPosition(0.25f);
		assertEquals(2500, picker.getToSeekTime());
		// two fingers on the thumb; the one that is not dragging lifts at index 0
		View thumb = picker.findViewById(ResUtil.getId(activity, "image_view_progress_thumb"));
		thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
		// Only this event puts pointer 1 at index 1; the events after it list pointer 1 alone, at
		// index 0.
		thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 1));
		thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 1));
		thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 0, 0, 1));
		thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 1));
		// Pointer 1 still drags the thumb: a twentieth of the strip, which spans 10 s, adds about
		// 500 ms to the 2500 ms.
		thumb.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, strip.getWidth() / 20f, 1));
		assertTrue(String.valueOf(picker.getToSeekTime()), picker.getToSeekTime() > 2900 && picker.getToSeekTime() <= 3000);
		picker.updateProgressThumbPosition(1f); // held inside the range, which ends at 4 s
		assertTrue(String.valueOf(picker.getToSeekTime()), picker.getToSeekTime() > 3500 && picker.getToSeekTime() <= 4000);
	}

	private static LinearLayout showThumbnails(Activity activity, VideoRangePicker picker) throws InterruptedException {
		activity.setContentView(picker);
		LinearLayout strip = picker.findViewById(ResUtil.getId(activity, "linear_layout_thumbnails"));
		// Polls up to 50 rounds until there are eight thumbnails and the eighth has a drawable.
		// Each round runs 100 ms of main-looper time, then sleeps 20 ms of real time for other
		// threads.
		for (int i = 0; i < 50 && (strip.getChildCount() < 8 || ((ImageView) strip.getChildAt(7)).getDrawable() == null); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertEquals(8, strip.getChildCount());
		for (int i = 0; i < 8; i++) {
			assertNotNull(((ImageView) strip.getChildAt(i)).getDrawable());
		}
		return strip;
	}

	/** A touch with every pointer, named by its id, at x. */
	private static MotionEvent touch(int action, float x, int... ids) {
		// Each pointer gets only an id and x; y stays 0.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x;
		}
		// Down and event times, meta and button state, device, edge flags, source and flags are 0,
		// and both precisions are 1.
		return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
