/*
 * Draws a two-thumb horizontal range slider: a labelled ruler, a track with a coloured span
 * between the thumbs, and a value bubble above whichever thumb is moving. Two ThumbView children
 * report drag values through listeners, which update mLeftValue and mRightValue and pass both to
 * OnRangeChangeListener. onMeasure must run before onLayout, because it sets the pixel limits that
 * onLayout uses for the tick width and for placing the thumbs. On every layout pass
 * onLayoutPrepared puts each thumb back at the pixel position of its stored value.
 */
package com.rennenex.car.ui.choosecar.filtercar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.rennenex.car.R;
import com.rendavel.projectutils.viewutils.DensityUtils;

/**
 * A ViewGroup whose only children are the two thumbs; it draws everything else itself in onDraw.
 */
public class RangeSeekBar extends ViewGroup {

    public static final int RULE_HEIGHT_DP = 70;
    /**
     * 短线高度
     */
    public static final int SHORTLINE_HEIGHT = 5;
    /**
     * 长线高度
     */
    public static int LONGLINE_HEIGHT;
    /**
     * 标尺总高度
     */
    public static int RULE_HEIGHT_PX;
    /**
     * 最大值
     */
    private int mMaxValue = 100;
    /**
     * 单段长度(每多长显示一个刻度)
     */
    private static final int PART_ITEM = 5;

    private boolean canOnrengListener;
    private int mLeftValue;
    /**
     * The range starts as the full 0..mMaxValue span, so before any drag the thumbs sit at the two
     * ends.
     */
    private int mRightValue = mMaxValue;
    /**
     * 每一格的宽度
     */
    private float mPartWidth;
    private Drawable mThumbDrawable;
    /**
     * 中间标记的背景图片
     */
    private Drawable mThumbPlaceDrawable;
    private ThumbView mThumbLeft;
    private ThumbView mThumbRight;

    private OnRangeChangeListener mOnRangeChangeListener;
    private OnLoadListener mOnLoadListener;

    /**
     * Half a thumb's measured width, so a thumb centred on either end of the track still fits
     * inside the view.
     */
    private int proPaddingLeftAndRight;
    private int mThumbPlaceHeight;
    private int mProgressBarHeight;
    private int mProBaseline;
    /**
     * Pixel x of the track's start (value 0); mRightLimit is the pixel x of value mMaxValue.
     */
    private int mLeftLimit;
    private int mRightLimit;
    /**
     * Touch position from the previous dispatched event, used to tell horizontal drags from
     * vertical ones.
     */
    private int mLastX;
    private int mLastY;
    private int rbThumb;
    private String Thumbvalue;
    /**
     * Ruler labels, one for each labelled tick; drawRule reads index (i - PART_ITEM) / 10, so
     * there are exactly ten entries for the ten ticks.
     */
    private int[] degs = {5, 10, 15, 20, 25, 30, 35, 50, 65, 80};

    private String unitStr = "";

    public interface OnRangeChangeListener {
        void onRangeChange(int left, int right);
    }

    public interface OnLoadListener {
        boolean onLoad(boolean isload);
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundDrawable(new BitmapDrawable());
        // These static fields are rewritten by every new instance, so all instances share the last
        // computed pixel sizes.
        RULE_HEIGHT_PX = DensityUtils.dip2px(context, RULE_HEIGHT_DP);
        mProgressBarHeight = DensityUtils.dip2px(context, 4);
        LONGLINE_HEIGHT = DensityUtils.dip2px(context, 2);
        mThumbDrawable = getResources().getDrawable(R.mipmap.mprice);

        mThumbPlaceDrawable = getResources().getDrawable(R.mipmap.sign_icon);

        // The bubble image's height is reserved at the top of the view, above the ruler.
        mThumbPlaceHeight = mThumbPlaceDrawable.getIntrinsicHeight();

        // 滑动条距离顶部的距离
        mProBaseline = RULE_HEIGHT_PX + mThumbPlaceHeight;

        mThumbLeft = new ThumbView(getContext());
        mThumbLeft.setRangeSeekBar(this);
        mThumbLeft.setImageDrawable(mThumbDrawable);

        mThumbRight = new ThumbView(getContext());
        mThumbRight.setRangeSeekBar(this);
        mThumbRight.setImageDrawable(mThumbDrawable);

        addView(mThumbLeft);
        addView(mThumbRight);

        // Asks the parent not to intercept touches while the thumbs are added, so drags reach the
        // thumbs.
        mThumbRight.getParent().requestDisallowInterceptTouchEvent(true);
        mThumbLeft.getParent().requestDisallowInterceptTouchEvent(true);
        // Each thumb's callback updates only its own stored value, then reports both values so the
        // listener always receives the full range.
        mThumbLeft.setOnThumbListener(new ThumbView.OnThumbListener() {

            @Override
            public void onThumbChange(int percent) {
                mLeftValue = percent;
                if (mOnRangeChangeListener != null) {
                    mOnRangeChangeListener.onRangeChange(mLeftValue, mRightValue);
                }
            }
        });

        mThumbRight.setOnThumbListener(new ThumbView.OnThumbListener() {

            @Override
            public void onThumbChange(int percent) {
                mRightValue = percent;
                if (mOnRangeChangeListener != null) {
                    mOnRangeChangeListener.onRangeChange(mLeftValue, mRightValue);
                }
            }
        });
        // The load callback is forwarded only while that thumb reports isLoad(), and it returns
        // the flag it was given either way.
        mThumbLeft.setOnThumbLoadListener(new ThumbView.OnThumbLoadListener() {
            @Override
            public boolean onThumbload(boolean isload) {
                if (mOnLoadListener != null && mThumbLeft.isLoad()) {
                    mOnLoadListener.onLoad(isload);
                }

                return isload;
            }
        });
        mThumbRight.setOnThumbLoadListener(new ThumbView.OnThumbLoadListener() {
            @Override
            public boolean onThumbload(boolean isload) {
                if (mOnLoadListener != null && mThumbRight.isLoad()) {
                    mOnLoadListener.onLoad(isload);
                }


                return isload;
            }
        });
    }

    public void setOnRangeChangeListener(OnRangeChangeListener onRangeListener) {
        mOnRangeChangeListener = onRangeListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /**
     * 进度条
     *
     * @param canvas
     */
    protected void drawProgressBar(Canvas canvas) {
        // A new Paint is made on every draw; the grey track spans the full limits, then the blue
        // span is drawn over it between the two thumb centres.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.progeress_bar));
        Rect rect = new Rect(mLeftLimit, mProBaseline, mRightLimit, mProBaseline + mProgressBarHeight);
        canvas.drawRect(rect, paint);

        paint.setColor(getResources().getColor(R.color.blue));
        Rect rect1 = new Rect(mThumbLeft.getCenterX(), mProBaseline, mThumbRight.getCenterX(), mProBaseline + mProgressBarHeight);
        canvas.drawRect(rect1, paint);
    }

    /**
     * 画标尺
     */
    protected void drawRule(Canvas canvas) {
        // 标尺
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.grey));
        paint.setTextSize(DensityUtils.dip2px(getContext(), 12));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        Paint paint2 = new Paint();
        paint2.setStrokeWidth(1);
        paint2.setColor(getResources().getColor(R.color.progeress_bar_line));
        paint2.setTextSize(DensityUtils.dip2px(getContext(), 12));
        paint2.setTextAlign(Paint.Align.CENTER);
        paint2.setAntiAlias(true);
        // With i stepping by 2 from 5 and the filter (i - 5) % 10 == 0, ticks fall at i = 5, 15,
        // ..., 95 (the 95 comes from mMaxValue - PART_ITEM). That gives ten ticks, matching the
        // ten entries of degs.
        for (int i = PART_ITEM; i <= mMaxValue; i += 2) {
            if (i >= PART_ITEM && i <= (mMaxValue - PART_ITEM)) {
                float degX = mLeftLimit + i * mPartWidth;
                // Each tick gets a label above the track and a line both above and below the bar.
                if ((i - PART_ITEM) % 10 == 0) {
                    int degY = mProBaseline - DensityUtils.dip2px(getContext(), LONGLINE_HEIGHT);
                    int degQ = mProBaseline + DensityUtils.dip2px(getContext(), LONGLINE_HEIGHT) + mProgressBarHeight;
                    canvas.drawText(degs[(i - PART_ITEM) / 10] + unitStr, degX, degY - mProgressBarHeight, paint2);
                    canvas.drawLine(degX, mProBaseline, degX, degY, paint);
                    canvas.drawLine(degX, mProBaseline + mProgressBarHeight, degX, degQ, paint);
                }
            }
        }
    }

    /**
     * 滑块移动时显示的价格
     *
     * @param canvas
     * @param thumb
     */

    protected void drawRodPlaceValue(Canvas canvas, ThumbView thumb) {
        int centerX = thumb.getCenterX();
        Paint paint = new Paint();
        // The cast requires the sign_icon resource to be a bitmap drawable; the bubble is centred
        // on the thumb at y = 20.
        BitmapDrawable bd = (BitmapDrawable) mThumbPlaceDrawable;
        Bitmap bm = bd.getBitmap();
        int imgLeft = centerX - mThumbPlaceDrawable.getIntrinsicWidth() / 2;
        canvas.drawBitmap(bm, imgLeft, 20, paint);

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dip2px(getContext(), 12));
        // Values below 6 show as "5-" and values above 80 show as "80+"; anything in between shows
        // as the number.
        if (geneareThumbValue(thumb) < 6) {
            Thumbvalue = "5-";
        } else if (geneareThumbValue(thumb) > 80) {
            Thumbvalue = "80+";
        } else {
            Thumbvalue = geneareThumbValue(thumb) + "";//前面有整型+字符串变成连接
        }

        canvas.drawText(Thumbvalue, centerX, mThumbDrawable.getIntrinsicHeight() / 2 + 15, paint);
    }

    private void onLayoutPrepared() {
        // Each thumb goes back to the value it last reported (rounded up, so the thumb gives the
        // same value again); before any drag these are the two ends.
        mThumbLeft.setCenterX(mLeftLimit + (mLeftValue * (mRightLimit - mLeftLimit) + mMaxValue - 1) / mMaxValue);
        // Example: limits 50..950 and mRightValue 30 give (30*900 + 99) / 100 = 270, so the thumb
        // centre goes to 320.
        mThumbRight.setCenterX(mLeftLimit + (mRightValue * (mRightLimit - mLeftLimit) + mMaxValue - 1) / mMaxValue);
    }

    private int geneareThumbValue(ThumbView thumb) {
        // Converts the pixel position linearly to 0..mMaxValue, then remaps it piecewise onto the
        // label scale. Example: a position of 35 becomes 30*35/64 + 4 = 16 + 4 = 20, which matches
        // the label at that tick.
        int currentValue = mMaxValue * (thumb.getCenterX() - mLeftLimit) / (mRightLimit - mLeftLimit);
        // Positions of 5 or below pass through unchanged.
        if (currentValue < 65 && currentValue > 5) {
            currentValue = 30 * currentValue / 64 + 4;
        } else if (currentValue >= 65) {
            // Example: a position of 65 maps to 1*45/30 + 35 = 36, and 100 maps to 36*45/30 + 35 =
            // 89.
            currentValue = (currentValue - 64) * 45 / 30 + 35;
        }
        rbThumb = currentValue;
        return currentValue;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // The children are measured first, because the padding and the height below depend on the
        // thumb's measured size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);

        proPaddingLeftAndRight = mThumbLeft.getMeasuredWidth() / 2;

        mLeftLimit = proPaddingLeftAndRight;
        mRightLimit = mWidth - proPaddingLeftAndRight;

        // The height stacks the bubble image, the ruler, the track bar and one thumb, in the same
        // order onLayout uses.
        setMeasuredDimension(mWidth, mThumbPlaceHeight + RULE_HEIGHT_PX
                + mProgressBarHeight + mThumbLeft.getMeasuredHeight());

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressBar(canvas);
        drawRule(canvas);
        // Only one bubble is drawn, and the left thumb wins if both report moving. If the moving
        // thumb passes the other one, the other is pushed ahead of it by a tenth of mRightLimit;
        // for example, with mRightLimit 950 that is 95 px.
        if (mThumbLeft.isMoving()) {
            drawRodPlaceValue(canvas, mThumbLeft);
            if (mThumbLeft.getCenterX() > mThumbRight.getCenterX()) {
                mThumbRight.setCenterX(mThumbLeft.getCenterX() + mRightLimit / 10);
            }
        } else if (mThumbRight.isMoving()) {
            drawRodPlaceValue(canvas, mThumbRight);
            if (mThumbLeft.getCenterX() > mThumbRight.getCenterX()) {
                mThumbLeft.setCenterX(mThumbRight.getCenterX() - mRightLimit / 10);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The thumbs sit just below the track bar; their x placement comes from onLayoutPrepared,
        // not from these layout bounds.
        int y_top = 0;
        // 加上图片的高度
        y_top += mThumbPlaceHeight;

        // 加上标尺的高度
        y_top += RULE_HEIGHT_PX;

        // 加上进度条的高度
        y_top += mProgressBarHeight;

        // 每一格的宽度
        mPartWidth = (mRightLimit - mLeftLimit) / (float) mMaxValue;

        // Both thumbs get the same limits, so each one's drag range is the whole track.
        mThumbLeft.setLimit(mLeftLimit, mRightLimit);
        mThumbLeft.layout(0, y_top, mThumbLeft.getMeasuredWidth(), b);

        mThumbRight.setLimit(mLeftLimit, mRightLimit);
        mThumbRight.layout(0, y_top, mThumbRight.getMeasuredWidth(), b);

        // Every layout pass puts both thumbs back at their values, so the chosen range stays.
        onLayoutPrepared();
    }

    /**
     * Moves the thumbs to the view's outer edges (0 and the measured width) rather than to the
     * track limits.
     */
    public void GetLoac() {
        mThumbLeft.setCenterX(0);
        mThumbRight.setCenterX(getMeasuredWidth());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // When a move is more horizontal than vertical, the parent is stopped from
                // intercepting, so scrolling containers don't take over a thumb drag.
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
        }
        // Updated on every event, so each delta is measured from the immediately previous event.
        mLastX = x;
        mLastY = y;
        return super.dispatchTouchEvent(ev);
    }
}
