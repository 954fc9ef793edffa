package obverix.omlet.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the video overlay SDK's range bar: a bar of evenly spaced ticks with a left and a
 * right thumb that sit on ticks. Dragging a thumb moves it to the nearest tick, between the start
 * and the other thumb.
 */
public class RangeBar extends View {
	public interface OnRangeBarChangeListener {
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);

		void onThumbMoveListener(RangeBar rangeBar, float leftX, float rightX, float thumbMargin);
	}

	private static final int NO_THUMB = 0, LEFT_THUMB = 1, RIGHT_THUMB = 2;

	private int mTickCount = 2;
	private int mLeftIndex = 0;
	private int mRightIndex = 1;
	private int mDraggedThumb = NO_THUMB;
	private final float mThumbRadius;
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeBarChangeListener mListener;

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mThumbRadius = 12 * density;
		mBarPaint.setColor(0xFF9E9E9E);
		mBarPaint.setStrokeWidth(2 * density);
		mRangePaint.setColor(0xFF2196F3);
		mRangePaint.setStrokeWidth(4 * density);
		mThumbPaint.setColor(0xFFFFFFFF);
	}

	public void setTickCount(int tickCount) {
		mTickCount = tickCount;
		updateThumbIndices(0, tickCount - 1);
	}

	public int getLeftIndex() {
		return mLeftIndex;
	}

	public int getRightIndex() {
		return mRightIndex;
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Places the thumbs; the listener hears of changed indices, and of the thumbs' positions.
	 */
	public void updateThumbIndices(int leftThumbIndex, int rightThumbIndex) {
		boolean changed = leftThumbIndex != mLeftIndex || rightThumbIndex != mRightIndex;
		mLeftIndex = leftThumbIndex;
		mRightIndex = rightThumbIndex;
		if (changed && mListener != null) {
			mListener.onIndexChangeListener(this, leftThumbIndex, rightThumbIndex);
		}
		notifyThumbMove();
		invalidate();
	}

	private float xOfIndex(int index) {
		return mThumbRadius + index * (getWidth() - 2 * mThumbRadius) / (mTickCount - 1);
	}

	private int nearestIndex(float x) {
		int index = Math.round((x - mThumbRadius) * (mTickCount - 1) / (getWidth() - 2 * mThumbRadius));
		return Math.max(0, Math.min(mTickCount - 1, index));
	}

	private void notifyThumbMove() {
		if (mListener != null && getWidth() > 0) {
			mListener.onThumbMoveListener(this, xOfIndex(mLeftIndex), xOfIndex(mRightIndex), mThumbRadius);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		notifyThumbMove();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDraggedThumb = Math.abs(x - xOfIndex(mLeftIndex)) <= Math.abs(x - xOfIndex(mRightIndex))
					? LEFT_THUMB : RIGHT_THUMB;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDraggedThumb == LEFT_THUMB) {
				updateThumbIndices(Math.min(nearestIndex(x), mRightIndex), mRightIndex);
			} else if (mDraggedThumb == RIGHT_THUMB) {
				updateThumbIndices(mLeftIndex, Math.max(nearestIndex(x), mLeftIndex));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDraggedThumb = NO_THUMB;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		canvas.drawLine(mThumbRadius, y, getWidth() - mThumbRadius, y, mBarPaint);
		canvas.drawLine(xOfIndex(mLeftIndex), y, xOfIndex(mRightIndex), y, mRangePaint);
		canvas.drawCircle(xOfIndex(mLeftIndex), y, mThumbRadius, mThumbPaint);
		canvas.drawCircle(xOfIndex(mRightIndex), y, mThumbRadius, mThumbPaint);
	}
}
