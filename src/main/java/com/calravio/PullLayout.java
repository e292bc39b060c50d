package com.calravio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.calravio.utils.ScrollUtil;

/**
 * What the refresh layouts (TwinklingRefreshLayout and the app's BGARefreshLayout) share around
 * their one content view: pulling the content down at its top by half the finger's distance, the
 * animations of that offset, and a load-more when the content reaches its end (or is dragged up at
 * its end), which shows the footer under it. The subclass gives the header and footer, decides
 * what a pull and its release do and whether and how the next page loads.
 */
public abstract class PullLayout extends FrameLayout {

    /**
     * Content moves by this part of the finger's distance.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 300;

    private View mContentView;
    private View mScrollTarget;

    protected boolean mRefreshing;
    protected boolean mLoadingMore;
    protected float mOffset;
    private int mFooterShift;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownY;
    private float mDragStartY;
    private boolean mDragging;
    private boolean mDraggedUp;
    private int mLastScrollSignature = Integer.MIN_VALUE;

    public PullLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The view above the content, or null. */
    protected abstract View getHeadView();

    /** The view under the content while it loads more, or null. */
    protected abstract View getFootView();

    /** Whether a pull may start now, beside no refresh or animation running. */
    protected abstract boolean canPull();

    /** The farthest the content can be pulled down. */
    protected abstract float getMaxPull();

    /** The offset moved, by the finger (pulling) or by an animation. */
    protected abstract void onOffsetChanged(boolean pulling);

    /** The finger let go of a pull. */
    protected abstract void onRelease();

    /** Whether the content's end may start a load-more now, beside none running and no refresh. */
    protected abstract boolean canLoadMore();

    /** The footer shows: the next page is to load. */
    protected abstract void onLoadMore();

    /**
     * Hides the footer after a load-more.
     */
    protected void stopLoadingMore() {
        if (!mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        mFooterShift = 0;
        View footer = getFootView();
        if (footer != null) {
            footer.setVisibility(GONE);
        }
        applyOffset();
    }

    // ---- offset and animation ----

    private void setOffset(float offset, boolean pulling) {
        mOffset = offset;
        applyOffset();
        onOffsetChanged(pulling);
    }

    /**
     * Moves the content to the offset, less the footer's height while it shows. A subclass places
     * its header too.
     */
    protected void applyOffset() {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mOffset - mFooterShift);
        }
    }

    protected void animateOffsetTo(float target, final Runnable onEnd) {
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
                offset = Math.max(0, Math.min(offset, getMaxPull()));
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
        return dy > mTouchSlop && !mRefreshing && mAnimator == null && canPull() && !canContentScrollUp();
    }

    private void startDrag(float y) {
        mDragging = true;
        mDragStartY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    // ---- content ----

    protected View getContentView() {
        if (mContentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != getHeadView() && child != getFootView()) {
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
        if (mLoadingMore || mRefreshing || mDragging || !canLoadMore() || !isShown()) {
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
        // The state is set first, so a subclass that ends the load-more at once leaves it ended.
        mLoadingMore = true;
        View footer = getFootView();
        if (footer != null) {
            footer.setVisibility(VISIBLE);
            footer.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mFooterShift = footer.getMeasuredHeight();
            applyOffset();
        }
        onLoadMore();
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
