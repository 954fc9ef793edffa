package obverix.omlet.overlaybar.util.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.util.TreeSet;

/**
 * Stand-in for the video overlay SDK's media helper: reads a video's sync frames.
 */
public class MediaUtil {
	/**
	 * Sample times, in µs, of the sync frames of the file's first video track; empty when the file
	 * cannot be read or has no video track.
	 */
	public static TreeSet<Long> getSyncFrameTimestampsUsTreeSet(String path) {
		TreeSet<Long> timestampsUs = new TreeSet<Long>();
		MediaExtractor extractor = new MediaExtractor();
		try {
			extractor.setDataSource(path);
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("video/")) {
					extractor.selectTrack(i);
					while (extractor.getSampleTime() >= 0) {
						if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
							timestampsUs.add(extractor.getSampleTime());
						}
						extractor.advance();
					}
					break;
				}
			}
		} catch (IOException e) {
			Log.e("MediaUtil", "Cannot read " + path, e);
		} finally {
			extractor.release();
		}
		return timestampsUs;
	}
}
