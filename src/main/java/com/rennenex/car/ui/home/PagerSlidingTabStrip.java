package com.rennenex.car.ui.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs over a ViewPager, one per page with the adapter's page title. Tapping a tab shows
 * its page; while the pages scroll, the indicator line slides between the tabs, the current
 * tab's text takes the selected colour and grows by the zoom (0.2 = 20 % larger), and the row
 * scrolls to keep it in view. Sizes are given in dp (text in sp).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private ViewPager mPager;
    private final PageListener mPageListener = new PageListener();

    private int mCurrentPosition;
    private float mCurrentPositionOffset;
    private int mSelectedPosition;

    private int mIndicatorColor = 0xFFE5383B;
    private int mUnderlineColor = 0x1A000000;
    private int mDividerColor = 0x1A000000;
    private int mTextColor = 0xFF666666;
    private int mSelectedTextColor = 0xFFE5383B;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mDividerPadding;
    private int mDividerWidth;
    private int mTabPadding;
    private int mTextSizeSp = 15;
    private boolean mShouldExpand;
    private boolean mFadeEnabled;
    private float mZoomMax;

    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mIndicatorHeight = dp2px(3);
        mUnderlineHeight = dp2px(1);
        mDividerPadding = dp2px(12);
        mDividerWidth = dp2px(1);
        mTabPadding = dp2px(12);
        mDividerPaint.setStrokeWidth(mDividerWidth);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        mCurrentPosition = mPager.getCurrentItem();
        mSelectedPosition = mCurrentPosition;
        mCurrentPositionOffset = 0;
        updateTabStyles();
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(mCurrentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(position);
            }
        });
        mTabsContainer.addView(tab, position, newTabLayoutParams());
    }

    private LinearLayout.LayoutParams newTabLayoutParams() {
        return mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setLayoutParams(newTabLayoutParams());
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
        }
        updateTabTexts();
    }

    /**
     * Text colour and zoom of every tab for the current scroll state: the selected tab is fully
     * "selected"; while scrolling with fade on, the colour moves over to the next tab with the
     * scroll, and the zoom always does.
     */
    private void updateTabTexts() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            float selectedness;
            if (i == mCurrentPosition) {
                selectedness = 1 - mCurrentPositionOffset;
            } else if (i == mCurrentPosition + 1) {
                selectedness = mCurrentPositionOffset;
            } else {
                selectedness = 0;
            }
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            if (mFadeEnabled) {
                tab.setTextColor(blend(mTextColor, mSelectedTextColor, selectedness));
            } else {
                tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
            }
            float scale = 1 + mZoomMax * selectedness;
            tab.setScaleX(scale);
            tab.setScaleY(scale);
        }
    }

    private static int blend(int from, int to, float ratio) {
        float inverse = 1 - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }

    private void scrollToChild(int position, int offset) {
        if (mTabsContainer.getChildCount() == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(position);
        // Keeps the current tab roughly in the middle of the row.
        int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = mTabsContainer.getChildCount();
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // Underline over the whole row.
        mRectPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

        // Indicator under the current tab, moving towards the next one while scrolling.
        View currentTab = mTabsContainer.getChildAt(Math.min(mCurrentPosition, tabCount - 1));
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (mCurrentPositionOffset > 0f && mCurrentPosition < tabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        mRectPaint.setColor(mIndicatorColor);
        canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);

        // Dividers between the tabs.
        mDividerPaint.setColor(mDividerColor);
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = mTabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position >= mTabsContainer.getChildCount()) {
                return;
            }
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            View tab = mTabsContainer.getChildAt(position);
            scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            updateTabTexts();
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentPositionOffset = 0;
                scrollToChild(mCurrentPosition, 0);
                updateTabTexts();
                invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabTexts();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * Height of the indicator line in dp; 0 hides it.
     */
    public void setIndicatorHeight(int indicatorHeightDp) {
        mIndicatorHeight = dp2px(indicatorHeightDp);
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        mUnderlineColor = underlineColor;
        invalidate();
    }

    /**
     * Height of the line under the whole row in dp; 0 hides it.
     */
    public void setUnderlineHeight(int underlineHeightDp) {
        mUnderlineHeight = dp2px(underlineHeightDp);
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        invalidate();
    }

    /**
     * Space in dp above and below each divider between tabs.
     */
    public void setDividerPaddingTopBottom(int dividerPaddingDp) {
        mDividerPadding = dp2px(dividerPaddingDp);
        invalidate();
    }

    /**
     * Whether the tabs share the whole width (true) or take their text's width and scroll.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        updateTabStyles();
    }

    /**
     * Tab text size in sp.
     */
    public void setTextSize(int textSizeSp) {
        mTextSizeSp = textSizeSp;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        updateTabTexts();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
        updateTabTexts();
    }

    /**
     * Whether the text colour moves gradually from tab to tab while the pages scroll.
     */
    public void setFadeEnabled(boolean fadeEnabled) {
        mFadeEnabled = fadeEnabled;
        updateTabTexts();
    }

    /**
     * How much larger the current tab's text is: 0.2 makes it 1.2 times as large, 0 not at all.
     */
    public void setZoomMax(float zoomMax) {
        mZoomMax = zoomMax;
        updateTabTexts();
    }

    /**
     * Padding in dp left and right of each tab's text.
     */
    public void setTabPaddingLeftRight(int tabPaddingDp) {
        mTabPadding = dp2px(tabPaddingDp);
        updateTabStyles();
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
