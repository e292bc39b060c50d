package com.rennenex.car.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.calravio.utils.ScrollUtil;

/**
 * Pull-down refresh and load-more around one content view (its child in XML: a ListView,
 * RecyclerView, GridView, ScrollView...).
 * <p>
 * Pulling the content down while it is at its top shows the refresh view holder's header above
 * it; released past the header's height, the header stays open and the delegate's
 * onBGARefreshLayoutBeginRefreshing is called until endRefreshing(). beginRefreshing() does the
 * same from code. When the content reaches its end (or is dragged up at its end), the delegate's
 * onBGARefreshLayoutBeginLoadingMore is called; if it returns true the footer shows until
 * endLoadingMore(), if false nothing is loading.
 */
public class BGARefreshLayout extends FrameLayout {

    public interface BGARefreshLayoutDelegate {
        /**
         * Start loading the first page; call endRefreshing() when done.
         */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * Start loading the next page and return true (then call endLoadingMore() when done), or
         * return false when there is nothing more.
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    /**
     * Content moves by this part of the finger's distance.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 300;

    private BGARefreshLayoutDelegate mDelegate;
    private BGAMeiTuanRefreshViewHolder mRefreshViewHolder;
    private View mHeaderView;
    private View mFooterView;
    private View mContentView;
    private View mScrollTarget;

    private boolean mPullDownRefreshEnable = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mOffset;
    private int mFooterShift;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownY;
    private float mDragStartY;
    private boolean mDragging;
    private boolean mDraggedUp;
    private int mLastScrollSignature = Integer.MIN_VALUE;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGAMeiTuanRefreshViewHolder refreshViewHolder) {
        getContentView();
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mRefreshViewHolder = refreshViewHolder;
        mHeaderView = refreshViewHolder.getRefreshHeaderView();
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mFooterView = refreshViewHolder.getLoadMoreFooterView();
        if (mFooterView != null) {
            mFooterView.setVisibility(mLoadingMore ? VISIBLE : GONE);
            addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (mRefreshing) {
            refreshViewHolder.changeToRefreshing();
            mOffset = getHeaderHeight();
        } else {
            refreshViewHolder.changeToIdle();
        }
        applyOffset();
    }

    public void setPullDownRefreshEnable(boolean pullDownRefreshEnable) {
        mPullDownRefreshEnable = pullDownRefreshEnable;
    }

    /**
     * Opens the header and calls onBGARefreshLayoutBeginRefreshing, as a pull-down does.
     */
    public void beginRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.changeToRefreshing();
        }
        animateOffsetTo(getHeaderHeight(), null);
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /**
     * Closes the header after a refresh.
     */
    public void endRefreshing() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        animateOffsetTo(0, new Runnable() {
            @Override
            public void run() {
                if (mRefreshViewHolder != null) {
                    mRefreshViewHolder.changeToIdle();
                }
            }
        });
    }

    /**
     * Hides the load-more footer.
     */
    public void endLoadingMore() {
        if (!mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        mFooterShift = 0;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
        applyOffset();
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    private void beginLoadingMore() {
        // The state is set first, so a delegate that ends the load-more at once leaves it ended.
        mLoadingMore = true;
        if (mFooterView != null) {
            mFooterView.setVisibility(VISIBLE);
            mFooterView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mFooterShift = mFooterView.getMeasuredHeight();
            applyOffset();
        }
        if (mDelegate == null || !mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    private void onRelease() {
        if (mOffset >= getHeaderHeight() && getHeaderHeight() > 0) {
            beginRefreshing();
        } else {
            animateOffsetTo(0, new Runnable() {
                @Override
                public void run() {
                    if (mRefreshViewHolder != null) {
                        mRefreshViewHolder.changeToIdle();
                    }
                }
            });
        }
    }

    // ---- offset and animation ----

    private int getHeaderHeight() {
        if (mHeaderView == null) {
            return 0;
        }
        if (mHeaderView.getMeasuredHeight() == 0) {
            int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mHeaderView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return mHeaderView.getMeasuredHeight();
    }

    private void setPulledOffset(float offset) {
        mOffset = offset;
        applyOffset();
        if (mRefreshViewHolder != null) {
            int headerHeight = getHeaderHeight();
            if (headerHeight > 0 && offset >= headerHeight) {
                mRefreshViewHolder.changeToReleaseRefresh();
            } else {
                mRefreshViewHolder.changeToPullDown(headerHeight > 0 ? offset / headerHeight : 0);
            }
        }
    }

    private void applyOffset() {
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(mOffset - getHeaderHeight());
            mHeaderView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        }
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mOffset - mFooterShift);
        }
    }

    private void animateOffsetTo(float target, final Runnable onEnd) {
        cancelAnimator();
        if (mOffset == target) {
            applyOffset();
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animation) {
                    mAnimator = null;
                }
                if (!canceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDraggedUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY - ev.getY() > mTouchSlop) {
                    mDraggedUp = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDraggedUp) {
                    checkLoadMore(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canStartDrag(ev.getY() - mDownY)) {
                    startDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taken, so the moves of a touch that no child wants come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (canStartDrag(ev.getY() - mDownY)) {
                        startDrag(ev.getY());
                    }
                    return true;
                }
                float offset = (ev.getY() - mDragStartY) * DRAG_RATE;
                // At most twice the header height.
                offset = Math.max(0, Math.min(offset, 2 * getHeaderHeight()));
                setPulledOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canStartDrag(float dy) {
        return dy > mTouchSlop && mPullDownRefreshEnable && !mRefreshing && !mLoadingMore && mAnimator == null
                && mHeaderView != null && !canContentScrollUp();
    }

    private void startDrag(float y) {
        mDragging = true;
        mDragStartY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    // ---- content ----

    private View getContentView() {
        if (mContentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mContentView = child;
                    break;
                }
            }
        }
        return mContentView;
    }

    /**
     * The view that scrolls inside the content: the content itself or the first list, scroll
     * view or web view in it.
     */
    private View getScrollTarget() {
        if (mScrollTarget == null) {
            View content = getContentView();
            if (content != null) {
                View found = ScrollUtil.findScrollable(content);
                mScrollTarget = found != null ? found : content;
                if (mScrollTarget instanceof RecyclerView) {
                    ((RecyclerView) mScrollTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0) {
                                checkLoadMore(false);
                            }
                        }
                    });
                }
            }
        }
        return mScrollTarget;
    }

    private boolean canContentScrollUp() {
        View target = getScrollTarget();
        return target != null && ScrollUtil.canScroll(target, -1);
    }

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = getScrollTarget();
            // RecyclerView reports through its own listener; for the others only a scroll of this
            // content counts, not one elsewhere in the window.
            if (target == null || target instanceof RecyclerView) {
                return;
            }
            int signature = ScrollUtil.scrollSignature(target);
            if (signature != mLastScrollSignature) {
                mLastScrollSignature = signature;
                checkLoadMore(false);
            }
        }
    };

    /**
     * Starts a load-more when the content cannot scroll further down. Content that is not scrolled
     * at all (shorter than the screen) asks for more only when the user drags it up.
     */
    private void checkLoadMore(boolean draggedUp) {
        if (mLoadingMore || mRefreshing || mDragging || mDelegate == null || !isShown()) {
            return;
        }
        View target = getScrollTarget();
        if (target == null || ScrollUtil.canScroll(target, 1)) {
            return;
        }
        if (!draggedUp && !ScrollUtil.canScroll(target, -1)) {
            return;
        }
        if (!ScrollUtil.hasItems(target)) {
            return;
        }
        beginLoadingMore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        super.onDetachedFromWindow();
    }
}
