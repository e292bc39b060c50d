package com.calravio;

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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.calravio.footer.FootView;
import com.calravio.utils.DensityUtil;
import com.calravio.utils.ScrollUtil;

/**
 * Pull-to-refresh layout around one content view (its child in XML, e.g. a RecyclerView).
 * <p>
 * Pulling the content down while it is at its top moves it down by half the finger's distance,
 * up to the max head height, and shows the header above it; the header and the listener get the
 * pulled fraction (distance / header height). Released at fraction 1 or more, the header stays
 * open at its height, starts its animation and onRefresh is called until finishRefreshing().
 * With useADHeader(true), a release beyond fraction 2 calls onSurprised instead. Released
 * earlier, the header closes and onRefreshCanceled is called.
 * <p>
 * With setAutoLoadMore(true), reaching the end of the content (or dragging up at its end) shows
 * the bottom view under it and calls onLoadMore until finishLoadmore().
 */
public class TwinklingRefreshLayout extends FrameLayout {

    /**
     * Content moves by this part of the finger's distance.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Releasing beyond this fraction gives onSurprised when the ad header is in use.
     */
    private static final float SURPRISE_FRACTION = 2.0f;
    private static final int HEAD_HEIGHT_DP = 80;
    private static final int DEFAULT_MAX_HEAD_HEIGHT_DP = 150;
    private static final int ANIM_DURATION = 300;

    private final FrameLayout mHeadLayout;
    private IHeaderView mHeaderView;
    private FootView mBottomView;
    private View mChildView;
    private View mScrollTarget;
    private RefreshListenerAdapter mListener;

    private float mHeadHeight;
    private float mMaxHeadHeight;
    private boolean mUseADHeader;
    private boolean mAutoLoadMore;

    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mOffset;
    private int mBottomShift;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownY;
    private float mDragStartY;
    private boolean mDragging;
    private boolean mDraggedUp;
    private int mLastListSignature = Integer.MIN_VALUE;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaxHeadHeight = DensityUtil.dp2px(context, DEFAULT_MAX_HEAD_HEIGHT_DP);
        mHeadHeight = DensityUtil.dp2px(context, HEAD_HEIGHT_DP);

        mHeadLayout = new FrameLayout(context);
        mHeadLayout.setVisibility(INVISIBLE);
        addView(mHeadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mMaxHeadHeight, Gravity.TOP));
        applyOffset();
    }

    public void setHeaderView(IHeaderView headerView) {
        mHeadLayout.removeAllViews();
        mHeaderView = headerView;
        if (headerView != null) {
            mHeadLayout.addView(headerView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setBottomView(FootView bottomView) {
        if (mBottomView != null) {
            removeView(mBottomView);
        }
        mBottomView = bottomView;
        if (bottomView != null) {
            bottomView.setVisibility(mLoadingMore ? VISIBLE : GONE);
            addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /**
     * The farthest the content can be pulled down, in dp. The header height (fraction 1) is 80 dp,
     * or the max when that is lower.
     */
    public void setMaxHeadHeight(int maxHeadHeightDp) {
        mMaxHeadHeight = DensityUtil.dp2px(getContext(), maxHeadHeightDp);
        mHeadHeight = Math.min(DensityUtil.dp2px(getContext(), HEAD_HEIGHT_DP), mMaxHeadHeight);
        ViewGroup.LayoutParams lp = mHeadLayout.getLayoutParams();
        lp.height = (int) mMaxHeadHeight;
        mHeadLayout.setLayoutParams(lp);
        applyOffset();
    }

    public void useADHeader(boolean useADHeader) {
        mUseADHeader = useADHeader;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    /**
     * Opens the header and calls onRefresh, as a release past the header height does.
     */
    public void startRefresh() {
        if (mRefreshing) {
            return;
        }
        startRefreshing();
    }

    /**
     * Closes the header after a refresh (or a surprise): the header's closing animation first, then
     * the content moves back to the top and onFinishRefresh is called.
     */
    public void finishRefreshing() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        OnAnimEndListener closeHeader = new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                animateOffsetTo(0, new Runnable() {
                    @Override
                    public void run() {
                        if (mHeaderView != null) {
                            mHeaderView.reset();
                        }
                        if (mListener != null) {
                            mListener.onFinishRefresh();
                        }
                    }
                });
            }
        };
        if (mHeaderView != null) {
            mHeaderView.onFinish(closeHeader);
        } else {
            closeHeader.onAnimEnd();
        }
    }

    /**
     * Hides the bottom view after a load-more.
     */
    public void finishLoadmore() {
        if (!mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        mBottomShift = 0;
        if (mBottomView != null) {
            mBottomView.setVisibility(GONE);
        }
        applyOffset();
    }

    private void startRefreshing() {
        mRefreshing = true;
        // A refresh reloads from the first page, so a load-more still running is dropped.
        finishLoadmore();
        animateOffsetTo(mHeadHeight, new Runnable() {
            @Override
            public void run() {
                if (mHeaderView != null) {
                    mHeaderView.startAnim(mMaxHeadHeight, mHeadHeight);
                }
            }
        });
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void onRelease() {
        float fraction = mOffset / mHeadHeight;
        if (mUseADHeader && fraction > SURPRISE_FRACTION) {
            mRefreshing = true;
            finishLoadmore();
            animateOffsetTo(mHeadHeight, null);
            if (mListener != null) {
                mListener.onSurprised(this);
            }
        } else if (fraction >= 1) {
            startRefreshing();
        } else {
            animateOffsetTo(0, new Runnable() {
                @Override
                public void run() {
                    if (mHeaderView != null) {
                        mHeaderView.reset();
                    }
                    if (mListener != null) {
                        mListener.onRefreshCanceled();
                    }
                }
            });
        }
    }

    // ---- offset and animation ----

    private void setOffset(float offset, boolean pulling) {
        mOffset = offset;
        applyOffset();
        float fraction = offset / mHeadHeight;
        if (mHeaderView != null) {
            if (pulling) {
                mHeaderView.onPullingDown(fraction, mMaxHeadHeight, mHeadHeight);
            } else {
                mHeaderView.onPullReleasing(fraction, mMaxHeadHeight, mHeadHeight);
            }
        }
        if (mListener != null) {
            if (pulling) {
                mListener.onPullingDown(this, fraction);
            } else {
                mListener.onPullDownReleasing(this, fraction);
            }
        }
    }

    private void applyOffset() {
        mHeadLayout.setTranslationY(mOffset - mHeadLayout.getLayoutParams().height);
        mHeadLayout.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        View child = getChildView();
        if (child != null) {
            child.setTranslationY(mOffset - mBottomShift);
        }
    }

    private void animateOffsetTo(float target, final Runnable onEnd) {
        cancelAnimator();
        if (mOffset == target) {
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
                setOffset((Float) animation.getAnimatedValue(), false);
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
                offset = Math.max(0, Math.min(offset, mMaxHeadHeight));
                setOffset(offset, true);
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
        return dy > mTouchSlop && !mRefreshing && mAnimator == null && mHeaderView != null && !canChildScrollUp();
    }

    private void startDrag(float y) {
        mDragging = true;
        mDragStartY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    // ---- content ----

    private View getChildView() {
        if (mChildView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeadLayout && child != mBottomView) {
                    mChildView = child;
                    break;
                }
            }
        }
        return mChildView;
    }

    /**
     * The view that scrolls inside the content: the content itself or the first list, scroll
     * view or web view in it.
     */
    private View getScrollTarget() {
        if (mScrollTarget == null) {
            View child = getChildView();
            if (child != null) {
                View found = ScrollUtil.findScrollable(child);
                mScrollTarget = found != null ? found : child;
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

    private boolean canChildScrollUp() {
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
            if (signature != mLastListSignature) {
                mLastListSignature = signature;
                checkLoadMore(false);
            }
        }
    };

    /**
     * Starts a load-more when auto load-more is on and the content cannot scroll further down.
     * Content that is not scrolled at all (shorter than the screen) asks for more only when the
     * user drags it up.
     */
    private void checkLoadMore(boolean draggedUp) {
        if (!mAutoLoadMore || mLoadingMore || mRefreshing || mDragging || mListener == null || !isShown()) {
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
        mLoadingMore = true;
        if (mBottomView != null) {
            mBottomView.setVisibility(VISIBLE);
            mBottomView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mBottomShift = mBottomView.getMeasuredHeight();
            applyOffset();
        }
        mListener.onLoadMore(this);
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
