/*
 * Draws a horizontal track with one dot and one label for each step, plus a red thumb, and turns
 * touches into a chosen step index. xOfStep spreads the steps evenly between trackLeft and
 * trackRight. Drawing, nearestStep and touch handling all use it, so they agree on where each step
 * is. While a finger is down, the thumb follows the clamped touch x. On lift, mProgress becomes
 * the nearest step, the view redraws, and then the listener gets the index.
 */
package com.rennenex.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.rennenex.car.myinterface.ResponseOnTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * Seek bar with a few fixed steps, each named below the track (the article font sizes 小 / 中 /
 * 大). The thumb follows the finger and, when the finger is lifted, snaps to the nearest step and
 * tells the ResponseOnTouch that step's index. setProgress only moves the thumb.
 */
public class CustomSeekbar extends View {

    private static final int COLOR_TRACK = 0xFFDDDDDD;
    private static final int COLOR_SELECTED = 0xFFE5383B;
    private static final int COLOR_TEXT = 0xFF666666;

    /**
     * The number of labels sets the number of steps and the valid range of mProgress, 0 to size −
     * 1.
     */
    private final List<String> mSections = new ArrayList<String>();
    /**
     * Index of the selected step. It can be out of range only while there are no sections, until
     * initData clamps it.
     */
    private int mProgress;
    private ResponseOnTouch mResponseOnTouch;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mDotRadius;
    private final float mTextGap;

    /**
     * True from ACTION_DOWN until UP or CANCEL. While it is true, onDraw places the thumb at
     * mDragX instead of at a step.
     */
    private boolean mDragging;
    private float mDragX;

    public CustomSeekbar(Context context) {
        this(context, null);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are given in dp and scaled by density, so at density 2 the thumb radius is 20 px
        // and the label gap is 16 px.
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 10 * density;
        mDotRadius = 4 * density;
        mTextGap = 8 * density;
        mTrackPaint.setStrokeWidth(2 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mThumbPaint.setColor(COLOR_SELECTED);
    }

    /**
     * The names of the steps, from left to right.
     */
    public void initData(ArrayList<String> sections) {
        mSections.clear();
        if (sections != null) {
            mSections.addAll(sections);
        }
        // Keeps the selection valid for the new list. For example, progress 4 with three labels
        // becomes 2, and an empty list gives 0 because max(0, −1) is 0.
        mProgress = Math.max(0, Math.min(mProgress, mSections.size() - 1));
        requestLayout();
        invalidate();
    }

    /**
     * Puts the thumb on the step with this index, without telling the listener.
     */
    public void setProgress(int progress) {
        // With no sections there is no range to clamp to, so the value is stored as given and
        // initData clamps it later.
        if (mSections.isEmpty()) {
            mProgress = progress;
        } else {
            mProgress = Math.max(0, Math.min(progress, mSections.size() - 1));
        }
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        mResponseOnTouch = responseOnTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The height is the thumb's diameter plus the gap, one line of label text and the padding,
        // rounded up. For example, at density 2 with no padding and a 38 px text line: 40 + 16 +
        // 38 = 94.
        int height = (int) Math.ceil(getPaddingTop() + 2 * mThumbRadius + mTextGap + (fm.descent - fm.ascent) + getPaddingBottom());
        // The width is the spec's size whatever the spec's mode, so the bar fills the width it is
        // offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        // Insets the track by the larger of the thumb radius and the text size, so a thumb at an
        // end step stays inside the view and the centred end labels get extra room.
        return getPaddingLeft() + Math.max(mThumbRadius, mTextPaint.getTextSize());
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - Math.max(mThumbRadius, mTextPaint.getTextSize());
    }

    private float xOfStep(int index) {
        // With one step or none, the single position is the track's centre, which also keeps the
        // division below from dividing by zero.
        if (mSections.size() < 2) {
            return (trackLeft() + trackRight()) / 2;
        }
        // Steps are spaced evenly. For example, with three steps on a track from 40 to 440, index
        // 1 lies at 40 + 400 × 1 / 2 = 240.
        return trackLeft() + (trackRight() - trackLeft()) * index / (mSections.size() - 1);
    }

    private int nearestStep(float x) {
        int nearest = 0;
        // Only a strictly smaller distance replaces the current best, so a tie goes to the lower
        // index. An empty list gives 0.
        for (int i = 1; i < mSections.size(); i++) {
            if (Math.abs(xOfStep(i) - x) < Math.abs(xOfStep(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Track, dots and thumb share this centre line, one thumb radius below the top padding.
        float cy = getPaddingTop() + mThumbRadius;
        mTrackPaint.setColor(COLOR_TRACK);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, mTrackPaint);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The ascent is negative, so subtracting it places the top of the text mTextGap below the
        // thumb's bottom edge.
        float textBaseline = cy + mThumbRadius + mTextGap - fm.ascent;
        for (int i = 0; i < mSections.size(); i++) {
            float x = xOfStep(i);
            canvas.drawCircle(x, cy, mDotRadius, mTrackPaint);
            // Only the selected step's label gets the thumb's colour.
            mTextPaint.setColor(i == mProgress ? COLOR_SELECTED : COLOR_TEXT);
            canvas.drawText(mSections.get(i), x, textBaseline, mTextPaint);
        }
        if (!mSections.isEmpty()) {
            float thumbX = mDragging ? mDragX : xOfStep(mProgress);
            canvas.drawCircle(thumbX, cy, mThumbRadius, mThumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here turns down the gesture, so its later events do not reach this view.
        if (!isEnabled() || mSections.isEmpty()) {
            return false;
        }
        // The finger x is clamped to the track, so the thumb cannot be dragged past the end steps.
        float x = Math.max(trackLeft(), Math.min(event.getX(), trackRight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents such as scroll views from taking over the gesture while the thumb
                // is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                mDragging = true;
                mDragX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                mProgress = nearestStep(x);
                invalidate();
                // The listener is called on every lift, even when the index has not changed.
                if (mResponseOnTouch != null) {
                    mResponseOnTouch.onTouchResponse(mProgress);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without changing mProgress or calling the listener, so the
                // thumb goes back to the step it was on.
                mDragging = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
