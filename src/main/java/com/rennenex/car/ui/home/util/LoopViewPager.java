package com.rennenex.car.ui.home.util;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner ViewPager whose pages go round: after the last page comes the first again, and before
 * the first the last. With setLooperPic(true) it also turns to the next page every few seconds
 * while nobody touches it.
 * <p>
 * Inside, the adapter's n pages get a copy of the last page in front and of the first page
 * behind (n + 2 pages); when a scroll ends on a copy, the pager jumps without animation to the
 * real page. Everything outside sees the real pages only: getAdapter() is the adapter that was
 * set, and getCurrentItem() and the page listeners use positions 0..n-1.
 */
public class LoopViewPager extends ViewPager {

    private static final long LOOP_INTERVAL = 4000;

    private PagerAdapter mRealAdapter;
    private boolean mLooperPic;
    private boolean mTouching;
    private OnPageChangeListener mOnPageChangeListener;
    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();
    private int mLastRealSelected = -1;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(mInnerListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mRealAdapter = adapter;
        mLastRealSelected = -1;
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (adapter != null && adapter.getCount() > 1) {
            super.setCurrentItem(1, false);
        }
        restartLoop();
    }

    /**
     * The adapter that was set, with its real pages.
     */
    @Override
    public PagerAdapter getAdapter() {
        return mRealAdapter;
    }

    @Override
    public int getCurrentItem() {
        return toRealPosition(super.getCurrentItem());
    }

    /**
     * Turns the automatic page turning on or off.
     */
    public void setLooperPic(boolean looperPic) {
        mLooperPic = looperPic;
        restartLoop();
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (!mOnPageChangeListeners.contains(listener)) {
            mOnPageChangeListeners.add(listener);
        }
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        mOnPageChangeListeners.clear();
    }

    private int realCount() {
        return mRealAdapter == null ? 0 : mRealAdapter.getCount();
    }

    private int toRealPosition(int innerPosition) {
        return toRealPosition(innerPosition, realCount());
    }

    /**
     * Inner page 0 is the copy of the last page, inner n + 1 the copy of the first.
     */
    private static int toRealPosition(int innerPosition, int count) {
        if (count <= 1) {
            return innerPosition;
        }
        return ((innerPosition - 1) % count + count) % count;
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<OnPageChangeListener>(mOnPageChangeListeners);
        if (mOnPageChangeListener != null) {
            all.add(mOnPageChangeListener);
        }
        return all;
    }

    private final OnPageChangeListener mInnerListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int realPosition = toRealPosition(position);
            for (OnPageChangeListener listener : listeners()) {
                listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            int realPosition = toRealPosition(position);
            // The silent jump from a copy to its real page selects the same real page again.
            if (realPosition == mLastRealSelected) {
                return;
            }
            mLastRealSelected = realPosition;
            for (OnPageChangeListener listener : listeners()) {
                listener.onPageSelected(realPosition);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            int count = realCount();
            if (state == SCROLL_STATE_IDLE && count > 1) {
                int inner = LoopViewPager.super.getCurrentItem();
                if (inner == 0) {
                    LoopViewPager.super.setCurrentItem(count, false);
                } else if (inner == count + 1) {
                    LoopViewPager.super.setCurrentItem(1, false);
                }
            }
            for (OnPageChangeListener listener : listeners()) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    // ---- automatic page turning ----

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int count = realCount();
            if (mLooperPic && !mTouching && count > 1) {
                int inner = LoopViewPager.super.getCurrentItem();
                // Still on the copy of the first page (its scroll did not end): go to the real
                // one first.
                if (inner >= count + 1) {
                    inner = 1;
                    LoopViewPager.super.setCurrentItem(inner, false);
                }
                LoopViewPager.super.setCurrentItem(inner + 1, true);
            }
            restartLoop();
        }
    };

    private void restartLoop() {
        removeCallbacks(mLoopRunnable);
        if (mLooperPic && realCount() > 1) {
            postDelayed(mLoopRunnable, LOOP_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                restartLoop();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * The real adapter's pages plus a copy of the last one in front and of the first one behind.
     */
    private static class LoopAdapter extends PagerAdapter {

        private final PagerAdapter mAdapter;

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toRealPosition(position, mAdapter.getCount()));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position, mAdapter.getCount()), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position, mAdapter.getCount()), object);
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAdapter.getPageTitle(toRealPosition(position, mAdapter.getCount()));
        }
    }
}
