package com.calravio;

/**
 * Listener of TwinklingRefreshLayout with empty bodies, so a caller overrides only what it needs.
 */
public abstract class RefreshListenerAdapter {

    /**
     * While the finger pulls the content down; fraction 1 is the header height.
     */
    public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    /**
     * While the content moves back up on its own (after a release or a finished refresh).
     */
    public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    /**
     * Released past the header height, or startRefresh(): load the first page, then call
     * finishRefreshing().
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /**
     * The content reached its end with auto load-more on: load the next page, then call
     * finishLoadmore().
     */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }

    /**
     * Released past twice the header height while the ad header is in use (useADHeader(true)),
     * instead of onRefresh. The layout stays open until finishRefreshing().
     */
    public void onSurprised(TwinklingRefreshLayout refreshLayout) {
    }

    /**
     * Released before the header height: no refresh, the header closes again.
     */
    public void onRefreshCanceled() {
    }

    /**
     * The header is closed again after finishRefreshing().
     */
    public void onFinishRefresh() {
    }
}
