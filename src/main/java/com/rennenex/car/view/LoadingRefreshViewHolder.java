package com.rennenex.car.view;

import android.content.Context;

/**
 * The same refresh header and footer as BGAMeiTuanRefreshViewHolder, set up with shorter setter
 * names.
 */
public class LoadingRefreshViewHolder extends BGAMeiTuanRefreshViewHolder {

    public LoadingRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    public void setPullDownImage(int resId) {
        setPullDownImageResource(resId);
    }

    public void setReleaseRefreshAnim(int resId) {
        setChangeToReleaseRefreshAnimResId(resId);
    }

    public void setRefreshingAnim(int resId) {
        setRefreshingAnimResId(resId);
    }
}
