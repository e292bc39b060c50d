package com.calravio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calravio.footer.FootView;
import com.calravio.utils.DensityUtil;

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
public class TwinklingRefreshLayout extends PullLayout {

    /**
     * Releasing beyond this fraction gives onSurprised when the ad header is in use.
     */
    private static final float SURPRISE_FRACTION = 2.0f;
    private static final int HEAD_HEIGHT_DP = 80;
    private static final int DEFAULT_MAX_HEAD_HEIGHT_DP = 150;

    private final FrameLayout mHeadLayout;
    private IHeaderView mHeaderView;
    private FootView mBottomView;
    private RefreshListenerAdapter mListener;

    private float mHeadHeight;
    private float mMaxHeadHeight;
    private boolean mUseADHeader;
    private boolean mAutoLoadMore;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        stopLoadingMore();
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

    @Override
    protected void onRelease() {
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

    // ---- offset ----

    @Override
    protected View getHeadView() {
        return mHeadLayout;
    }

    @Override
    protected View getFootView() {
        return mBottomView;
    }

    @Override
    protected boolean canPull() {
        return mHeaderView != null;
    }

    @Override
    protected float getMaxPull() {
        return mMaxHeadHeight;
    }

    @Override
    protected void onOffsetChanged(boolean pulling) {
        float fraction = mOffset / mHeadHeight;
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

    @Override
    protected void applyOffset() {
        mHeadLayout.setTranslationY(mOffset - mHeadLayout.getLayoutParams().height);
        mHeadLayout.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        super.applyOffset();
    }

    // ---- load more ----

    @Override
    protected boolean canLoadMore() {
        return mAutoLoadMore && mListener != null;
    }

    @Override
    protected void onLoadMore() {
        mListener.onLoadMore(this);
    }
}
