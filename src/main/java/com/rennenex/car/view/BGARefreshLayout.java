package com.rennenex.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.calravio.PullLayout;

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
public class BGARefreshLayout extends PullLayout {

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

    private BGARefreshLayoutDelegate mDelegate;
    private BGAMeiTuanRefreshViewHolder mRefreshViewHolder;
    private View mHeaderView;
    private View mFooterView;

    private boolean mPullDownRefreshEnable = true;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        stopLoadingMore();
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    @Override
    protected void onRelease() {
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

    // ---- offset ----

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

    @Override
    protected void onOffsetChanged(boolean pulling) {
        if (pulling && mRefreshViewHolder != null) {
            int headerHeight = getHeaderHeight();
            if (headerHeight > 0 && mOffset >= headerHeight) {
                mRefreshViewHolder.changeToReleaseRefresh();
            } else {
                mRefreshViewHolder.changeToPullDown(headerHeight > 0 ? mOffset / headerHeight : 0);
            }
        }
    }

    @Override
    protected void applyOffset() {
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(mOffset - getHeaderHeight());
            mHeaderView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        }
        super.applyOffset();
    }

    @Override
    protected View getHeadView() {
        return mHeaderView;
    }

    @Override
    protected View getFootView() {
        return mFooterView;
    }

    @Override
    protected boolean canPull() {
        return mPullDownRefreshEnable && !mLoadingMore && mHeaderView != null;
    }

    /**
     * At most twice the header height.
     */
    @Override
    protected float getMaxPull() {
        return 2 * getHeaderHeight();
    }

    // ---- load more ----

    @Override
    protected boolean canLoadMore() {
        return mDelegate != null;
    }

    @Override
    protected void onLoadMore() {
        if (mDelegate == null || !mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }
}
