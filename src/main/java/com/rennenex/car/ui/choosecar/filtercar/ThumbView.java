package com.rennenex.car.ui.choosecar.filtercar;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One of the two thumbs of RangeSeekBar. It is dragged sideways between the limits the bar
 * gives it; while it moves the listener gets its position as a value from 0 (left limit) to 100
 * (right limit), and when the finger is lifted the load listener is told whether it was moved
 * (true: the filter changed and should be queried).
 */
public class ThumbView extends ImageView {

    public interface OnThumbListener {
        void onThumbChange(int percent);
    }

    public interface OnThumbLoadListener {
        boolean onThumbload(boolean isload);
    }

    private static final int MAX_VALUE = 100;

    private RangeSeekBar mRangeSeekBar;
    private OnThumbListener mOnThumbListener;
    private OnThumbLoadListener mOnThumbLoadListener;
    private int mLeftLimit;
    private int mRightLimit;
    private int mLastPercent = -1;
    private boolean mMoving;
    private boolean mLoad;

    public ThumbView(Context context) {
        super(context);
    }

    public void setRangeSeekBar(RangeSeekBar rangeSeekBar) {
        mRangeSeekBar = rangeSeekBar;
    }

    public void setOnThumbListener(OnThumbListener onThumbListener) {
        mOnThumbListener = onThumbListener;
    }

    public void setOnThumbLoadListener(OnThumbLoadListener onThumbLoadListener) {
        mOnThumbLoadListener = onThumbLoadListener;
    }

    /**
     * The x range (in the bar) the thumb's centre may take.
     */
    public void setLimit(int leftLimit, int rightLimit) {
        mLeftLimit = leftLimit;
        mRightLimit = rightLimit;
    }

    public int getCenterX() {
        return (getLeft() + getRight()) / 2;
    }

    /**
     * Moves the thumb so its centre is at centerX (kept within the limits) and tells the listener
     * the new value when it changed.
     */
    public void setCenterX(int centerX) {
        if (mRightLimit > mLeftLimit) {
            centerX = Math.max(mLeftLimit, Math.min(centerX, mRightLimit));
        }
        offsetLeftAndRight(centerX - getCenterX());
        invalidateBar();
        if (mRightLimit > mLeftLimit) {
            int percent = MAX_VALUE * (getCenterX() - mLeftLimit) / (mRightLimit - mLeftLimit);
            if (percent != mLastPercent) {
                mLastPercent = percent;
                if (mOnThumbListener != null) {
                    mOnThumbListener.onThumbChange(percent);
                }
            }
        }
    }

    /**
     * Whether the thumb is being dragged now.
     */
    public boolean isMoving() {
        return mMoving;
    }

    /**
     * Whether the last drag moved the thumb.
     */
    public boolean isLoad() {
        return mLoad;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mMoving = true;
                mLoad = false;
                invalidateBar();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int before = getCenterX();
                setCenterX(getLeft() + (int) event.getX());
                if (getCenterX() != before) {
                    mLoad = true;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoving = false;
                invalidateBar();
                if (mOnThumbLoadListener != null) {
                    mOnThumbLoadListener.onThumbload(mLoad);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void invalidateBar() {
        if (mRangeSeekBar != null) {
            mRangeSeekBar.invalidate();
        }
    }
}
