/*
 * A trimming control for one video file that keeps a selected start and end, both in microseconds
 * and snapped to sync-frame timestamps, plus a playback position in milliseconds. setVideo must
 * run first: it reads the sync-frame timestamps and maps every range-bar tick index onto the
 * nearest one, and every index helper below reads that mapping. After the first layout that
 * follows setVideo, eight thumbnail frames are decoded off the UI thread and faded into the strip.
 * Once enable has attached the listeners, range-bar callbacks clamp the pair of indices so the
 * span stays between the minimum and maximum lengths, then write the trim fields and redraw the
 * frame around the selection. Dragging the progress thumb keeps it inside that frame and reports a
 * seek time to the listener.
 */
package obverix.omlet.overlaybar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import obverix.omlet.overlaybar.util.media.MediaUtil;
import obverix.omlet.ui.view.RangeBar;
import obverix.util.ResUtil;

public class VideoRangePicker extends RelativeLayout {
    /**
     * Held weakly and dereferenced later to create thumbnail ImageViews and to look up colours.
     */
    private WeakReference<Context> mContextReference;
    private String mFilePath;
    /**
     * The three lengths are in milliseconds and come from setVideo; code that compares them with
     * tick timestamps multiplies by 1000 first.
     */
    private long mVideoDurationMs;
    private long mMaxVideoLengthMs;
    private long mMinVideoLengthMs;

    private LinearLayout mThumbnailLinearLayout;
    private RangeBar mRangeBar;
    /**
     * These four views form the border drawn around the selection, and the two outer views fill
     * the strip outside it; onThumbMoveListener lays them all out from the range-bar thumb
     * positions.
     */
    private View mThumbnailSliderLeftView;
    private View mThumbnailSliderTopView;
    private View mThumbnailSliderRightView;
    private View mThumbnailSliderBottomView;
    private View mThumbnailSliderLeftOuterView;
    private View mThumbnailSliderRightOuterView;

    private ImageView mProgressThumbImageView;

    /**
     * Pointer id that drives the progress-thumb drag; -1 means no pointer is tracking it.
     */
    private int mProgressThumbActivePointerId = -1;

    /**
     * Selected range in microseconds; the end is set to the full duration, not to the last tick's
     * timestamp, when the right thumb is on the last tick.
     */
    private long mTrimStartUs = 0;
    private long mTrimEndUs = 0;

    /**
     * Starts at 100 so the range bar has a tick count before setVideo replaces it with a value
     * derived from the sync-frame count.
     */
    private int mRangBarTickCount = MIN_RANGE_BAR_TICK_COUNT;
    private static final int MIN_RANGE_BAR_TICK_COUNT = 100;
    private static final int MAX_RANGE_BAR_TICK_COUNT = 1000;

    private static final int VIDEO_THUMBNAIL_TO_SHOW = 8;

    /**
     * Playback position in milliseconds, derived from where the progress thumb sits across the
     * thumbnail strip.
     */
    private int mToSeekTimeMs = 0;

    private List<ImageView> mThumbnailImageViews;

    /**
     * Index i holds the sync-frame timestamp closest to tick i's evenly spaced time, so values
     * never decrease and repeat when several ticks share one sync frame; most index helpers below
     * look up or search this list.
     */
    private ArrayList<Long> mTickTimeStampsUsList;
    /**
     * Sorted sync-frame timestamps in microseconds, used for floor and ceiling lookups.
     */
    private TreeSet<Long> mVideoTimeStampsUsSet;

    private int mSliderChangedColor;

    private OnVideoRangePickerChangedListener mListener;

    /**
     * onThumbChanged receives milliseconds: the new trim start or end after a range-bar move, or
     * the seek time while the progress thumb is dragged.
     */
    public interface OnVideoRangePickerChangedListener {
        void onRangeBarIndexChanged();
        void onThumbChanged(int mToSeekTimeMs);
    }

    public VideoRangePicker(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public VideoRangePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public VideoRangePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    /**
     * Inflates the layout into this view, looks up every child by resource name through ResUtil,
     * and reads the moved-thumb colour attribute, falling back to the colour resource when the
     * attribute is absent.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(ResUtil.getLayout(context,"omp_view_video_clip_chooser"), this);

        mContextReference = new WeakReference<>(context);
        mRangeBar = (RangeBar) findViewById(ResUtil.getId(context,"rangeBar"));
        mRangeBar.setTickCount(mRangBarTickCount);
        mThumbnailLinearLayout = (LinearLayout) findViewById(ResUtil.getId(context,"linear_layout_thumbnails"));
        // Thumbnail sizes depend on the strip's measured width, so thumbnail creation waits for a
        // layout pass.
        mThumbnailLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(mThumbnailLinearLayoutOnGlobalLayoutListener);

        mThumbnailSliderLeftView = findViewById(ResUtil.getId(context, "view_thumbnail_slider_left"));
        mThumbnailSliderTopView = findViewById(ResUtil.getId(context,"view_thumbnail_slider_top"));
        mThumbnailSliderRightView = findViewById(ResUtil.getId(context, "view_thumbnail_slider_right"));
        mThumbnailSliderBottomView = findViewById(ResUtil.getId(context,"view_thumbnail_slider_bottom"));
        mThumbnailSliderLeftOuterView = findViewById(ResUtil.getId(context, "view_thumbnail_slider_left_outer_region"));
        mThumbnailSliderRightOuterView = findViewById(ResUtil.getId(context,"view_thumbnail_slider_right_outer_region"));

        mProgressThumbImageView = (ImageView) findViewById(ResUtil.getId(context,"image_view_progress_thumb"));

        int defaultSliderChangedColor = context.getResources().getColor(ResUtil.getColor(context,
                "omp_video_video_range_picker_thumb_changed_color"));

        // The TypedArray is recycled as soon as the one colour is read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResUtil.getStyleableArray(context, "VideoRangePicker"), defStyle, 0);
        mSliderChangedColor = a.getColor(ResUtil.getStyleable(context, "VideoRangePicker_omp_video_range_picker_thumbMovedColor"),
                defaultSliderChangedColor);
        a.recycle();
    }

    /**
     * Must run before enable, initRangeBar or any range-bar callback, because those read the tick
     * list and timestamp set built here.
     */
    public void setVideo(String path, long videoDurationMs, long maxVideoLengthMs, long minVideoLengthMs,
                         OnVideoRangePickerChangedListener listener) {
        this.mFilePath = path;
        this.mVideoDurationMs = videoDurationMs;
        this.mMaxVideoLengthMs = maxVideoLengthMs;
        this.mMinVideoLengthMs = minVideoLengthMs;

        this.mListener = listener;


        mVideoTimeStampsUsSet = MediaUtil.getSyncFrameTimestampsUsTreeSet(mFilePath);

        // calculate range bar ticks, count should be in [100, 1000]
        mRangBarTickCount = mVideoTimeStampsUsSet.size() > MIN_RANGE_BAR_TICK_COUNT ?
                mVideoTimeStampsUsSet.size() : MIN_RANGE_BAR_TICK_COUNT;
        // Clamps the tick count to one tick per sync frame within [100, 1000]: 50 sync frames give
        // 100 ticks, 400 give 400, 5000 give 1000.
        mRangBarTickCount = mRangBarTickCount <= MAX_RANGE_BAR_TICK_COUNT ?
                mRangBarTickCount : MAX_RANGE_BAR_TICK_COUNT;

        mRangeBar.setTickCount(mRangBarTickCount);

        // For a 10,000 ms video with 100 ticks, tick 25 targets 2,500,000 us and stores whichever
        // sync frame lies nearest to that.
        mTickTimeStampsUsList = new ArrayList<>();
        for (int i = 0; i < mRangBarTickCount; i++) {
            mTickTimeStampsUsList.add(closestTimestampUsOfTimeStampUs(targetUsForIndex(i)));
        }
    }

    /**
     * Touch and range-bar handling stay off until this is called.
     */
    public void enable() {
        mProgressThumbImageView.setOnTouchListener(mProgressThumbOnTouchListener);
        mRangeBar.setOnRangeBarChangeListener(mRangeBarChangeListener);
    }

    /**
     * Selects from the first tick to the furthest tick the maximum length allows, and sets the
     * trim end to match; the trim start keeps its current value.
     */
    public void initRangeBar() {
        mRangeBar.updateThumbIndices(0, getAllowedMaxRightIndex(0));
        setTrimEndUsForIndex(getAllowedMaxRightIndex(0));
    }

    public int getRangeBarLeftIndex() {
        return mRangeBar.getLeftIndex();
    }

    public int getRangeBarRightIndex() {
        return mRangeBar.getRightIndex();
    }

    /**
     * Passes the indices straight to the range bar; the trim fields change only if the range bar
     * calls its change listener back.
     */
    public void updateRangeBarThumbIndices(int left, int right) {
        mRangeBar.updateThumbIndices(left, right);
    }

    public long getTrimStartUs() {
        return mTrimStartUs;
    }

    /**
     * Stored as given, with no snapping to a sync frame.
     */
    public void setTrimStartUs(long startUs) {
        mTrimStartUs = startUs;
    }

    public long getTrimEndUs() {
        return mTrimEndUs;
    }

    public void setTrimEndUs(long endUs) {
        mTrimEndUs = endUs;
    }

    public int getToSeekTime() {
        return mToSeekTimeMs;
    }

    public void setToSeekTime(int timeMs) {
        mToSeekTimeMs = timeMs;
    }

    /**
     * Converts a fraction of the thumbnail strip into a left margin: a 0.25 progress on an 800 px
     * strip gives 200 px, which is then clamped to the selection.
     */
    public void updateProgressThumbPosition(float mediaProgress) {
        RelativeLayout.LayoutParams progressThumbParams = (RelativeLayout.LayoutParams)
                mProgressThumbImageView.getLayoutParams();
        progressThumbParams.leftMargin = (int) (mThumbnailLinearLayout.getWidth() * mediaProgress);

        updateProgressThumbPosition(progressThumbParams);
    }

    /**
     * Clamps the thumb's left margin into the selection frame, applies it, and recomputes
     * mToSeekTimeMs from the margin that results.
     */
    public void updateProgressThumbPosition(RelativeLayout.LayoutParams progressThumbParams) {

        RelativeLayout.LayoutParams sliderLeftParams = (RelativeLayout.LayoutParams)
                mThumbnailSliderLeftView.getLayoutParams();

        RelativeLayout.LayoutParams sliderRightParams = (RelativeLayout.LayoutParams)
                mThumbnailSliderRightView.getLayoutParams();

        // A thumb left of the left border's left edge is moved onto that edge.
        if (progressThumbParams.leftMargin + sliderLeftParams.width <
                (sliderLeftParams.leftMargin + sliderLeftParams.width)) {
            progressThumbParams.leftMargin = sliderLeftParams.leftMargin;
        }

        // X position of the right border's left edge, measured from the range bar's right side.
        int sliderRightViewX = mRangeBar.getMeasuredWidth() - sliderRightParams.rightMargin -
                sliderRightParams.width;

        // The thumb width plus one left-border width must fit before the right border; otherwise
        // the margin is pulled back so it just fits.
        if (progressThumbParams.leftMargin + progressThumbParams.width + sliderLeftParams.width > sliderRightViewX) {
            progressThumbParams.leftMargin = sliderRightViewX -
                    progressThumbParams.width - sliderLeftParams.width;
        }

        mProgressThumbImageView.setLayoutParams(progressThumbParams);

        // The margin is divided by the strip width, so a 200 px margin on an 800 px strip gives
        // 0.25; the result is clamped to [0, 1].
        float progress = (float) progressThumbParams.leftMargin / mThumbnailLinearLayout.getWidth();

        if (progress > 1) {
            progress  = 1;
        }

        if (progress < 0) {
            progress = 0;
        }

        // With a 60,000 ms duration, a progress of 0.25 gives a seek time of 15,000 ms.
        mToSeekTimeMs = (int)(mVideoDurationMs * progress);
    }

    /**
     * Returns the tick index for a timestamp: 0 for exactly 0, the first index from 1 up with an
     * equal value, or one of the two neighbours around the value; a value outside the list's span
     * falls back to the last index.
     */
    private int indexOfClosestValueInTickTimeStampsList(long value, boolean equalOrGreaterOnly, boolean equalOrLessOnly) {
        int index;
        if (value == 0){
            index = 0;
        } else {
            index = mTickTimeStampsUsList.size() - 1;
            for (int i = 1; i < mTickTimeStampsUsList.size(); i++) {
                long currentValue = mTickTimeStampsUsList.get(i);
                if (currentValue == value) {
                    index = i;
                    break;
                }

                long precedingValue = mTickTimeStampsUsList.get(i - 1);

                // Between two neighbours, equalOrGreaterOnly picks the upper one, equalOrLessOnly
                // the lower, and otherwise the nearer one, a tie going to the lower.
                if (value >= precedingValue && value <= currentValue) {
                    if (equalOrGreaterOnly || (!equalOrLessOnly &&
                            Math.abs(value - precedingValue) > Math.abs(currentValue - value))) {
                        index = i;
                    } else {
                        index = i - 1;
                    }
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Furthest right tick for a given left tick: the left timestamp plus the maximum length, moved
     * back to the sync frame at or before it, then mapped to the nearest tick.
     */
    private int getAllowedMaxRightIndex(int left) {
        int rightIndex;

        long rightValue = mTickTimeStampsUsList.get(left) + mMaxVideoLengthMs * 1000;

        // Once the limit reaches the video's end, the whole tail is allowed and the last tick is
        // returned.
        if (rightValue >= mVideoDurationMs * 1000) {
            rightIndex = mRangBarTickCount - 1;
        } else {
            rightValue = mVideoTimeStampsUsSet.floor(rightValue);
            rightIndex = indexOfClosestValueInTickTimeStampsList(rightValue, false, false);
        }

        return rightIndex;
    }

    /**
     * Nearest right tick whose timestamp is at least the left timestamp plus the minimum length;
     * preferLast then advances across repeated timestamps to the last tick that shares it.
     */
    private int getAllowedMinRightIndex(int left, boolean preferLast) {
        int rightIndex;
        long rightValue = mTickTimeStampsUsList.get(left) + mMinVideoLengthMs * 1000;
        rightIndex = indexOfClosestValueInTickTimeStampsList(rightValue, true, false);
        if (preferLast) {
            while (rightIndex < mTickTimeStampsUsList.size() - 1 &&
                    mTickTimeStampsUsList.get(rightIndex).equals(mTickTimeStampsUsList.get(rightIndex + 1))) {
                rightIndex ++;
            }
        }

        return rightIndex;
    }

    /**
     * Latest left tick for a given right tick, at or below the right timestamp minus the minimum
     * length, or 0 when that difference is negative.
     */
    private int getAllowedMaxLeftIndex(int right, boolean preferFirst) {
        int leftIndex = 0;
        long leftValue = mTickTimeStampsUsList.get(right) - mMinVideoLengthMs * 1000;
        if (leftValue >= 0) {
            leftIndex = indexOfClosestValueInTickTimeStampsList(leftValue, false, true);
            if (preferFirst) {
                // indexOf returns the first tick holding this timestamp, so preferFirst moves left
                // to the start of a run of repeats.
                leftIndex = mTickTimeStampsUsList.indexOf(mTickTimeStampsUsList.get(leftIndex));
            }
        }

        return leftIndex;
    }

    /**
     * Earliest left tick that keeps the span within the maximum length, rounded up to a sync frame
     * and then mapped to the tick at or below it.
     */
    private int getAllowedMinLeftIndex(int right) {
        long rightValue;
        // A right thumb near the end counts as the video's full duration, matching
        // setTrimEndUsForIndex and the snap in the range listener.
        if (isRightMostTicks(right)) {
            rightValue = mVideoDurationMs * 1000;
        } else {
            rightValue = mTickTimeStampsUsList.get(right);
        }

        long leftValue = mVideoTimeStampsUsSet.ceiling(rightValue - mMaxVideoLengthMs * 1000);
        int leftIndex = indexOfClosestValueInTickTimeStampsList(leftValue, false, true);
        return leftIndex;
    }

    /**
     * Span between two ticks' stored timestamps, so a range that ends on the last tick is measured
     * to the last tick's sync frame, not to the full duration.
     */
    private long getTargetTrimDurationUs(int left, int right) {
        return (mTickTimeStampsUsList.get(right) - mTickTimeStampsUsList.get(left));
    }

    /**
     * The end zone holds tickCount / 200 extra ticks: with 1000 ticks any index from 994 counts,
     * and with fewer than 200 ticks only the last index does.
     */
    private boolean isRightMostTicks(int right) {
        return (right >= mRangBarTickCount - 1 - mRangBarTickCount / 200);
    }

    /**
     * True when stepping the right end back to the tick before its run of repeated timestamps
     * would leave less than the minimum length, or when no earlier tick exists.
     */
    private boolean isShortestAllowedRangeMovingRight(int left, int right) {
        int previousPossilbleRight = mTickTimeStampsUsList.indexOf(mTickTimeStampsUsList.get(right)) - 1;
        return previousPossilbleRight < 0 || getTargetTrimDurationUs(left, previousPossilbleRight) < mMinVideoLengthMs * 1000;
    }

    /**
     * Finds the first tick after left whose timestamp differs, defaulting to the last tick, and
     * tests whether starting there would leave less than the minimum length.
     */
    private boolean isShortestAllowedRangeMovingLeft(int left, int right) {
        int nextSampleIndex = mRangBarTickCount - 1;
        for (int i = left; i < mTickTimeStampsUsList.size() - 1; i++) {
            if (!mTickTimeStampsUsList.get(i).equals(mTickTimeStampsUsList.get(i + 1))) {
                nextSampleIndex = i + 1;
                break;
            }
        }
        return getTargetTrimDurationUs(nextSampleIndex, right) < mMinVideoLengthMs * 1000;
    }

    // return result in micro seconds
    private long closestTimestampUsOfTimeStampUs(long targetUs) {
        // Missing neighbours default to 0 below and to the full duration above, so an empty
        // timestamp set still yields one of those two values.
        long resultUs;
        long floorUs = 0;
        long ceilingUs = mVideoDurationMs * 1000;

        if (mVideoTimeStampsUsSet.floor(targetUs) != null) {
            floorUs = mVideoTimeStampsUsSet.floor(targetUs);
        }

        if (mVideoTimeStampsUsSet.ceiling(targetUs) != null) {
            ceilingUs = mVideoTimeStampsUsSet.ceiling(targetUs);
        }

        // A tie goes to the later frame: with sync frames at 0 and 2,000,000 us, a target of
        // 1,000,000 us returns 2,000,000.
        if (Math.abs(targetUs - floorUs) >= Math.abs(targetUs - ceilingUs)) {
            resultUs = ceilingUs;
        } else {
            resultUs = floorUs;
        }

        return resultUs;
    }

    /**
     * Spaces ticks evenly over the duration in microseconds: 10,000 ms over 100 ticks puts tick 3
     * at 300,000 us.
     */
    private long targetUsForIndex(int index) {
        return (long)(((double) mVideoDurationMs / mRangBarTickCount * index) * 1000);
    }

    private void setTrimStartUsForIndex (int index) {
        mTrimStartUs = mTickTimeStampsUsList.get(index);
    }

    private void setTrimEndUsForIndex (int index) {

        // The last tick maps to the full duration so the selection can reach the video's end even
        // when no sync frame lies there.
        if (index >= mRangBarTickCount - 1) {
            mTrimEndUs = mVideoDurationMs * 1000;
        } else {
            mTrimEndUs = mTickTimeStampsUsList.get(index);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mThumbnailLinearLayoutOnGlobalLayoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // check if we really have valid video file path
            if (mFilePath == null) {
                // The listener stays registered while no video is set, so a later layout after
                // setVideo still builds the thumbnails.
                return;
            }

            // Removed before building the thumbnails so they are created once.
            mThumbnailLinearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // init image views
            mThumbnailImageViews = new ArrayList<>();
            // Integer division leaves a remainder that goes to the last thumbnail: a 1001 px strip
            // gives seven 125 px views and a last one of 126 px.
            int thumbnailWidth = mThumbnailLinearLayout.getWidth() / VIDEO_THUMBNAIL_TO_SHOW;
            int lastThumbnailWidth = (mThumbnailLinearLayout.getWidth()
                    - thumbnailWidth * (VIDEO_THUMBNAIL_TO_SHOW - 1));
            for (int i = 0; i < VIDEO_THUMBNAIL_TO_SHOW; i++) {
                ImageView thumbnailImageView = new ImageView(mContextReference.get());
                LinearLayout.LayoutParams thumbnailLayoutParams;
                if (i == VIDEO_THUMBNAIL_TO_SHOW - 1) {
                    thumbnailLayoutParams = new LinearLayout.LayoutParams(lastThumbnailWidth,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    thumbnailLayoutParams = new LinearLayout.LayoutParams(thumbnailWidth,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }

                thumbnailImageView.setLayoutParams(thumbnailLayoutParams);
                mThumbnailImageViews.add(thumbnailImageView);
                mThumbnailLinearLayout.addView(thumbnailImageView, i);
            }

            // generate thumbnail for video
            List<Long> thumbnailTimestampsUs = new ArrayList<>();
            for (int i = 0; i < VIDEO_THUMBNAIL_TO_SHOW; i++) {
                // Slots divide the duration evenly in integer microseconds: a 10,000 ms video
                // gives slots 1,250,000 us apart, so slot 3 targets 3,750,000 us.
                long targetTimestampUs = mVideoDurationMs * 1000 / VIDEO_THUMBNAIL_TO_SHOW * i;
                // Each thumbnail uses the first sync frame at or after its slot time, or the last
                // one when none follows.
                Long timestampUs = mVideoTimeStampsUsSet.ceiling(targetTimestampUs);
                thumbnailTimestampsUs.add(timestampUs != null ? timestampUs : mVideoTimeStampsUsSet.floor(targetTimestampUs));
            }
            // Decoding runs off the UI thread; each bitmap is shown as soon as it is ready.
            new ExtractThumbnailTask(mFilePath, thumbnailTimestampsUs).execute();
        }
    };

    /**
     * Decodes one frame per requested timestamp on a worker thread and publishes each index as it
     * completes, so thumbnails appear one by one.
     */
    private class ExtractThumbnailTask extends AsyncTask<Void, Integer, Void> {
        private static final int BITMAP_SCALED_WIDTH = 360;
        private static final int IMAGE_FADE_IN_ANIMATION_DURATION_MS = 400;
        private String mVideoPath;
        private List<Long> mTimestampsUs;
        private List<Bitmap> mBitmaps;

        public ExtractThumbnailTask(String videoPath, List<Long> timestampsUs) {
            mVideoPath = videoPath;
            mTimestampsUs = timestampsUs;
            mBitmaps = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fresh retriever is opened for this task and released at the end, whether decoding
            // succeeded or not.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            try{
                retriever.setDataSource(mVideoPath);
                for (int i = 0; i < mTimestampsUs.size(); i++) {
                    Bitmap bitmap = retriever.getFrameAtTime(mTimestampsUs.get(i),
                            MediaMetadataRetriever.OPTION_CLOSEST);
                    if (bitmap != null) {
                        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
                        // Scales to 360 px wide and keeps the aspect ratio: a 400x200 frame has
                        // ratio 2 and becomes 360x180.
                        bitmap = Bitmap.createScaledBitmap(bitmap, BITMAP_SCALED_WIDTH,
                                Math.round(BITMAP_SCALED_WIDTH / ratio), false);
                        mBitmaps.add(bitmap);

                        // Published only once the bitmap is in mBitmaps, so the UI-thread handler
                        // can read it at that index.
                        publishProgress(i);
                    } else {
                        // keep bitmap positions aligned with thumbnail indices
                        mBitmaps.add(null);
                    }
                }
            } catch(Exception ex) {
                // Any exception stops the loop; thumbnails not yet decoded stay empty.
                ex.printStackTrace();
            }

            // release() declares an IOException on newer SDKs.
            try {
                retriever.release();
            } catch(Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            int index = progress[0];
            // Runs on the UI thread; a null bitmap leaves that thumbnail empty.
            if (mThumbnailImageViews != null && mBitmaps.get(index) != null) {
                Drawable[] layers = new Drawable[2];
                layers[0] = new ColorDrawable(Color.TRANSPARENT);
                layers[1] = new BitmapDrawable(getResources(), mBitmaps.get(index));
                // Fades from transparent to the frame over 400 ms.
                TransitionDrawable transitionDrawable = new TransitionDrawable(layers);

                mThumbnailImageViews.get(index).setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(IMAGE_FADE_IN_ANIMATION_DURATION_MS);
            }
        }
    }

    /**
     * Holds the last accepted thumb indices and turns each raw range-bar change into a legal
     * range, writing the trim fields and pushing corrected indices back only when something was
     * clamped.
     */
    private RangeBar.OnRangeBarChangeListener mRangeBarChangeListener = new RangeBar.OnRangeBarChangeListener() {
        int mPreviousLeftIndex = 0;
        // Evaluated when the view is constructed, while the tick count still holds its initial
        // 100, so it starts at 99.
        int mPreviousRightIndex = mRangBarTickCount - 1;
        @Override
        public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
            if (mListener != null) {
                mListener.onRangeBarIndexChanged();
            }

            // Set whenever a clamp or snap changes an index, so the bar is redrawn with the
            // corrected pair.
            boolean needToUpdateRangeBarIndex = false;

            // Only one thumb is handled per call; a left change is checked first and the right
            // thumb is handled only when the left is unchanged.
            if (leftThumbIndex != mPreviousLeftIndex) {
                if (leftThumbIndex < 0) {
                    leftThumbIndex = 0;
                    needToUpdateRangeBarIndex = true;
                }

                // With the right thumb at the end, a left move that would already leave too short
                // a span pins left to the latest start allowed for the current right index.
                if (mPreviousRightIndex == mRangBarTickCount - 1 &&
                        isShortestAllowedRangeMovingLeft(leftThumbIndex, mPreviousRightIndex) ){
                    leftThumbIndex = getAllowedMaxLeftIndex(rightThumbIndex, true);
                    needToUpdateRangeBarIndex = true;
                }

                // Reports the new start, unless the snap to 0 below replaces it.
                setTrimStartUsForIndex(leftThumbIndex);
                // A left thumb within tickCount / 200 of the start snaps to 0, and the right index
                // drops by the same count: with 1000 ticks, left 4 and right 600 become 0 and 596.
                if (leftThumbIndex < mRangBarTickCount / 200) {
                    mPreviousRightIndex -= leftThumbIndex;
                    leftThumbIndex = 0;
                    mTrimStartUs = 0;
                    needToUpdateRangeBarIndex = true;
                }

                if (mListener != null) {
                    mListener.onThumbChanged((int) (mTrimStartUs / 1000));
                }

                // When the span exceeds the maximum, the right thumb is pulled in to the furthest
                // tick the new left allows.
                if (mVideoDurationMs > mMaxVideoLengthMs &&
                        getTargetTrimDurationUs(leftThumbIndex, rightThumbIndex) > mMaxVideoLengthMs * 1000) {
                    mPreviousRightIndex = getAllowedMaxRightIndex(leftThumbIndex);
                    if (mPreviousRightIndex >= mRangBarTickCount) {
                        mPreviousRightIndex = mRangBarTickCount - 1;
                    }
                    needToUpdateRangeBarIndex = true;
                }

                // When the span is too short, left is pushed back if right is at the end;
                // otherwise right is pushed out, and left is pushed back as well if that still
                // falls short.
                if (getTargetTrimDurationUs(leftThumbIndex, rightThumbIndex) < mMinVideoLengthMs * 1000) {
                    if (mPreviousRightIndex == mRangBarTickCount - 1) {
                        leftThumbIndex = getAllowedMaxLeftIndex(mPreviousRightIndex, true);
                    } else {
                        mPreviousRightIndex = getAllowedMinRightIndex(leftThumbIndex, true);
                        if (getTargetTrimDurationUs(leftThumbIndex, mPreviousRightIndex) < mMinVideoLengthMs * 1000) {
                            leftThumbIndex = getAllowedMaxLeftIndex(mPreviousRightIndex, true);
                        }
                    }

                    needToUpdateRangeBarIndex = true;
                }

                // Trim fields are rewritten from the final indices only when a correction
                // happened; otherwise the start set above stands and the end keeps its earlier
                // value.
                mPreviousLeftIndex = leftThumbIndex;
                if (needToUpdateRangeBarIndex) {
                    setTrimEndUsForIndex(mPreviousRightIndex);
                    setTrimStartUsForIndex(leftThumbIndex);
                    mRangeBar.updateThumbIndices(leftThumbIndex, mPreviousRightIndex);
                }
            } else if(rightThumbIndex != mPreviousRightIndex) {
                // Indices past the tick count are pulled back to the last tick.
                if (rightThumbIndex > mRangBarTickCount) {
                    rightThumbIndex = mRangBarTickCount - 1;
                    needToUpdateRangeBarIndex = true;
                }

                // With the left thumb at 0, a right move that would leave less than the minimum
                // length is set to the nearest right tick that meets it.
                if (mPreviousLeftIndex == 0 &&
                        isShortestAllowedRangeMovingRight(0, rightThumbIndex) ) {
                    rightThumbIndex = getAllowedMinRightIndex(0, true);
                    needToUpdateRangeBarIndex = true;
                }

                setTrimEndUsForIndex(rightThumbIndex);
                // A right thumb in the end zone snaps to the last tick and shifts the left index
                // up by the same count: with 1000 ticks, right 996 moves left up by 3.
                if (isRightMostTicks(rightThumbIndex)) {
                    mPreviousLeftIndex += mRangBarTickCount - 1 - rightThumbIndex;
                    rightThumbIndex = mRangBarTickCount - 1;
                    mTrimEndUs = mVideoDurationMs * 1000;
                    needToUpdateRangeBarIndex = true;
                }

                if (mListener != null) {
                    mListener.onThumbChanged((int) (mTrimEndUs / 1000));
                }

                // Too long a span moves the left thumb up to the earliest allowed start, and too
                // short a span moves it back; if even that falls short, the right thumb is pushed
                // out instead.
                if (mVideoDurationMs > mMaxVideoLengthMs &&
                        getTargetTrimDurationUs(leftThumbIndex, rightThumbIndex) > mMaxVideoLengthMs * 1000) {
                    mPreviousLeftIndex = getAllowedMinLeftIndex(rightThumbIndex);
                    needToUpdateRangeBarIndex = true;
                } else if (getTargetTrimDurationUs(leftThumbIndex, rightThumbIndex) < mMinVideoLengthMs * 1000) {
                    mPreviousLeftIndex = getAllowedMaxLeftIndex(rightThumbIndex, true);
                    if (getTargetTrimDurationUs(mPreviousLeftIndex, rightThumbIndex) < mMinVideoLengthMs * 1000) {
                        rightThumbIndex = getAllowedMinRightIndex(mPreviousLeftIndex, true);
                    }

                    needToUpdateRangeBarIndex = true;
                }

                // As with the left branch, trim fields are rewritten from both indices only after
                // a correction.
                mPreviousRightIndex = rightThumbIndex;
                if (needToUpdateRangeBarIndex) {
                    setTrimStartUsForIndex(mPreviousLeftIndex);
                    setTrimEndUsForIndex(rightThumbIndex);
                    mRangeBar.updateThumbIndices(mPreviousLeftIndex, rightThumbIndex);
                }
            }
        }

        // Lays out the selection frame in pixels from the thumb positions: the left and right
        // borders take margins from the thumb x positions, the top and bottom span between them,
        // and the outer regions cover the strip outside the selection.
        public void onThumbMoveListener(RangeBar rangeBar, float leftX, float rightX, float thumbMargin) {

            // Converts each thumb centre to the margin of its border on that side; the right one
            // is measured from the range bar's right edge.
            int sliderViewLeftX = (int)leftX - (int)thumbMargin;
            int sliderViewRightX = rangeBar.getMeasuredWidth() - (int)rightX - (int)thumbMargin;

            RelativeLayout.LayoutParams sliderLeftParams = (RelativeLayout.LayoutParams)
                    mThumbnailSliderLeftView.getLayoutParams();
            sliderLeftParams.setMargins(sliderViewLeftX,
                    sliderLeftParams.topMargin, sliderLeftParams.rightMargin, sliderLeftParams.bottomMargin);
            mThumbnailSliderLeftView.setLayoutParams(sliderLeftParams);

            RelativeLayout.LayoutParams sliderTopParams = (RelativeLayout.LayoutParams)
                    mThumbnailSliderTopView.getLayoutParams();
            sliderTopParams.setMargins(sliderViewLeftX, sliderTopParams.topMargin, sliderViewRightX, sliderTopParams.bottomMargin);
            mThumbnailSliderTopView.setLayoutParams(sliderTopParams);

            RelativeLayout.LayoutParams sliderRightParams = (RelativeLayout.LayoutParams)
                    mThumbnailSliderRightView.getLayoutParams();
            sliderRightParams.setMargins(sliderRightParams.leftMargin, sliderRightParams.topMargin, sliderViewRightX, sliderRightParams.bottomMargin);
            mThumbnailSliderRightView.setLayoutParams(sliderRightParams);

            RelativeLayout.LayoutParams sliderBottomParams = (RelativeLayout.LayoutParams)
                    mThumbnailSliderBottomView.getLayoutParams();
            sliderBottomParams.setMargins(sliderViewLeftX, sliderTopParams.topMargin, sliderViewRightX, sliderTopParams.bottomMargin);
            mThumbnailSliderBottomView.setLayoutParams(sliderBottomParams);

            RelativeLayout.LayoutParams sliderLeftOuterParams = (RelativeLayout.LayoutParams)
                    mThumbnailSliderLeftOuterView.getLayoutParams();
            // The outer regions stop at the outside edge of each border view, so they are one
            // border width narrower than the margin.
            sliderLeftOuterParams.width = sliderViewLeftX - sliderLeftParams.width;
            mThumbnailSliderLeftOuterView.setLayoutParams(sliderLeftOuterParams);

            RelativeLayout.LayoutParams sliderRightOuterParams = (RelativeLayout.LayoutParams)
                    mThumbnailSliderRightOuterView.getLayoutParams();
            sliderRightOuterParams.width = sliderViewRightX - sliderRightParams.width;
            mThumbnailSliderRightOuterView.setLayoutParams(sliderRightOuterParams);

            // The default colour marks an untrimmed range from the first tick to the last; any
            // other range uses the moved colour.
            if (rangeBar.getLeftIndex() == 0 && rangeBar.getRightIndex() >= mRangBarTickCount - 1) {
                mThumbnailSliderLeftView.setBackgroundColor(mContextReference.get().getResources().getColor(
                        ResUtil.getColor(getContext(), "omp_video_edit_thumbnail_slider_default_color")));

                mThumbnailSliderTopView.setBackgroundColor(mContextReference.get().getResources().getColor(
                        ResUtil.getColor(getContext(), "omp_video_edit_thumbnail_slider_default_color")));

                mThumbnailSliderRightView.setBackgroundColor(mContextReference.get().getResources().getColor(
                        ResUtil.getColor(getContext(), "omp_video_edit_thumbnail_slider_default_color")));

                mThumbnailSliderBottomView.setBackgroundColor(mContextReference.get().getResources().getColor(
                        ResUtil.getColor(getContext(), "omp_video_edit_thumbnail_slider_default_color")));
            } else {
                mThumbnailSliderLeftView.setBackgroundColor(mSliderChangedColor);
                mThumbnailSliderTopView.setBackgroundColor(mSliderChangedColor);
                mThumbnailSliderRightView.setBackgroundColor(mSliderChangedColor);
                mThumbnailSliderBottomView.setBackgroundColor(mSliderChangedColor);
            }

            RelativeLayout.LayoutParams progressThumbParams = (RelativeLayout.LayoutParams)
                    mProgressThumbImageView.getLayoutParams();
            // Re-clamps the progress thumb so it stays inside the moved frame and refreshes the
            // seek time.
            updateProgressThumbPosition(progressThumbParams);
        }
    };

    /**
     * Drags the progress thumb with a single tracked pointer and reports each new seek time to the
     * listener.
     */
    private View.OnTouchListener mProgressThumbOnTouchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RelativeLayout.LayoutParams progressThumbParams = (RelativeLayout.LayoutParams)
                    mProgressThumbImageView.getLayoutParams();

            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    final int pointerIndex = event.getActionIndex();
                    mProgressThumbActivePointerId = event.getPointerId(pointerIndex);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Move events use only the tracked pointer, found by id because pointer
                    // indices can change between events.
                    final int pointerIndex = event.findPointerIndex(mProgressThumbActivePointerId);
                    final float x = event.getX(pointerIndex);
                    // getX is relative to the thumb view, so adding it moves the thumb's left edge
                    // to the touch point.
                    progressThumbParams.leftMargin += x;
                    updateProgressThumbPosition(progressThumbParams);

                    if (mListener != null) {
                        mListener.onThumbChanged(mToSeekTimeMs);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    mProgressThumbActivePointerId = -1;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = event.getActionIndex();
                    final int pointerId = event.getPointerId(pointerIndex);
                    // When the tracked pointer lifts and another stays down, tracking passes to
                    // the other of the first two pointers.
                    if (pointerId == mProgressThumbActivePointerId) {
                        //This was our active pointer going up. Choose a new
                        //active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mProgressThumbActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    mProgressThumbActivePointerId = -1;
                    break;
                }
            }

            // Returning true consumes every event, so this view receives the rest of the gesture.
            return true;
        }
    };
}
