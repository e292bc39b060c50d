/*
 * Draws one dot per page of a ViewPager and fills the dot of the selected page. setViewPager reads
 * the page count and current item once and registers a listener that updates the selection and
 * redraws. onMeasure sizes the view from the count, radius and gap, and onDraw centres the row
 * inside the padding.
 */
package com.rennenex.car.ui.home.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a banner, one per page, the current page's dot filled. It follows the pager
 * it is given (with a LoopViewPager the real pages). Calling setViewPager again, e.g. after a new
 * adapter, starts over with the new page count.
 */
public class CircleIndicator extends View {

    private ViewPager mViewPager;
    /**
     * Page count read in setViewPager; 0 when the pager has no adapter.
     */
    private int mCount;
    private int mSelected;

    protected int mSelectedColor = 0xFFFFFFFF;
    protected int mUnselectedColor = 0x80FFFFFF;
    protected float mRadius;
    protected float mGap;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only selection is tracked, so the filled dot jumps when a page is selected rather than
     * moving while the pages scroll.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mSelected = position;
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius of 3 dp and gap of 6 dp in pixels; at a density of 2 these are 6 px and 12 px.
        mRadius = 3 * density;
        mGap = 6 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from changing mSelected after a switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        mSelected = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(mPageListener);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 4 pages, a radius of 6 px, a gap of 12 px and no padding, this gives 4 * 12 + 3 *
        // 12 = 84 px wide and 12 px high, which resolveSize then fits to the parent's constraint.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + mCount * 2 * mRadius + Math.max(0, mCount - 1) * mGap);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page needs no dot.
        if (mCount <= 1) {
            return;
        }
        float rowWidth = mCount * 2 * mRadius + (mCount - 1) * mGap;
        // startX is the centre of the first dot: half the spare width, plus one radius. With 84 px
        // of dots in a 100 px content area, it is 8 + 6 = 14 px past the left padding.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? mSelectedColor : mUnselectedColor);
            canvas.drawCircle(startX + i * (2 * mRadius + mGap), cy, mRadius, mPaint);
        }
    }
}
