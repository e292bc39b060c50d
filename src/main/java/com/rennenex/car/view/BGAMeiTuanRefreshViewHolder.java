/*
 * Builds a refresh header and an optional load-more footer in code, and switches the header
 * between a still image and animations as the pull state changes. Each view is created the first
 * time it is asked for and the same view is returned after that. The header is a FrameLayout with
 * two centred ImageViews stacked on each other: a still image that grows with the pull, and an
 * animation view that takes its place for the release and refreshing states. The owning layout
 * calls the four changeTo methods as its offset moves. Each of them builds the header first if
 * needed, so they may run before getRefreshHeaderView. The footer is null whenever loading more
 * was disabled at construction.
 */
package com.rennenex.car.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header and footer that BGARefreshLayout shows. While pulling, the still pull-down image
 * grows with the pulled distance; past the refresh height the "release to refresh" animation
 * plays, and while refreshing the refreshing animation. The footer ("加载中...") is shown during a
 * load-more when loading more is enabled.
 */
public class BGAMeiTuanRefreshViewHolder {

    protected Context mContext;
    private boolean mIsLoadingMoreEnabled;

    private int mPullDownImageResId;
    private int mChangeToReleaseRefreshAnimResId;
    private int mRefreshingAnimResId;

    private FrameLayout mRefreshHeaderView;
    private ImageView mPullDownView;
    private ImageView mAnimView;
    private View mLoadMoreFooterView;

    public BGAMeiTuanRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    /**
     * Still image shown while pulling down.
     */
    public void setPullDownImageResource(int resId) {
        mPullDownImageResId = resId;
        // The image view exists only once the header is built, so an earlier call only stores the
        // id, and the header construction applies it later.
        if (mPullDownView != null) {
            mPullDownView.setImageResource(resId);
        }
    }

    /**
     * Animation (usually an animation-list) shown once the pull passes the refresh height.
     */
    public void setChangeToReleaseRefreshAnimResId(int resId) {
        mChangeToReleaseRefreshAnimResId = resId;
    }

    /**
     * Animation shown while refreshing.
     */
    public void setRefreshingAnimResId(int resId) {
        mRefreshingAnimResId = resId;
    }

    boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    /**
     * The header is built once and cached, so the layout that adds it and the changeTo methods
     * work on the same views.
     */
    View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = new FrameLayout(mContext);
            int padding = dp2px(10);
            mRefreshHeaderView.setPadding(0, padding, 0, padding);

            mPullDownView = new ImageView(mContext);
            // Zero means no image was set, so the view stays empty instead of loading resource 0.
            if (mPullDownImageResId != 0) {
                mPullDownView.setImageResource(mPullDownImageResId);
            }
            mRefreshHeaderView.addView(mPullDownView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // Both image views share the centre, and showAnim keeps only one of them visible at a
            // time. The animation view stays hidden until it is given a drawable.
            mAnimView = new ImageView(mContext);
            mAnimView.setVisibility(View.INVISIBLE);
            mRefreshHeaderView.addView(mAnimView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return mRefreshHeaderView;
    }

    View getLoadMoreFooterView() {
        // With loading more disabled, no footer is built and every call returns null.
        if (!mIsLoadingMoreEnabled) {
            return null;
        }
        if (mLoadMoreFooterView == null) {
            LinearLayout footer = new LinearLayout(mContext);
            footer.setOrientation(LinearLayout.HORIZONTAL);
            footer.setGravity(Gravity.CENTER);
            int padding = dp2px(10);
            footer.setPadding(0, padding, 0, padding);
            footer.setBackgroundColor(0xFFF5F5F5);

            ProgressBar progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
            footer.addView(progressBar, new LinearLayout.LayoutParams(dp2px(20), dp2px(20)));

            TextView textView = new TextView(mContext);
            textView.setText("加载中...");
            textView.setTextColor(0xFF999999);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp2px(8);
            footer.addView(textView, lp);
            mLoadMoreFooterView = footer;
        }
        return mLoadMoreFooterView;
    }

    /**
     * While pulling below the refresh height: the pull-down image, scaled from 0.1 to 1 with
     * fraction 0 to 1 and kept on its bottom edge.
     */
    void changeToPullDown(float fraction) {
        // Builds the header on demand, so the views used below are never null even when this runs
        // first.
        getRefreshHeaderView();
        // Stops and hides any animation so that the still image is the one shown.
        showAnim(0);
        mPullDownView.setVisibility(View.VISIBLE);
        // The fraction is clamped to 0..1 first. For example, 0.5 gives 0.1 + 0.45 = 0.55, and 0
        // still shows the image at a tenth of its size rather than hiding it.
        float scale = 0.1f + 0.9f * Math.max(0, Math.min(1, fraction));
        // A bottom-centre pivot keeps the image on its bottom edge as it grows. Until the view is
        // laid out its size is 0, so the pivot falls at its top-left corner.
        mPullDownView.setPivotX(mPullDownView.getWidth() / 2f);
        mPullDownView.setPivotY(mPullDownView.getHeight());
        mPullDownView.setScaleX(scale);
        mPullDownView.setScaleY(scale);
    }

    void changeToReleaseRefresh() {
        // Falls back to the refreshing animation when no release animation is set. If both ids are
        // 0, showAnim only hides the animation view and leaves the still image as it was.
        showAnim(mChangeToReleaseRefreshAnimResId != 0 ? mChangeToReleaseRefreshAnimResId : mRefreshingAnimResId);
    }

    void changeToRefreshing() {
        // Falls back to the release animation when no refreshing animation is set, as
        // changeToReleaseRefresh does the other way round.
        showAnim(mRefreshingAnimResId != 0 ? mRefreshingAnimResId : mChangeToReleaseRefreshAnimResId);
    }

    /**
     * Back to the first pull-down frame once the header is hidden.
     */
    void changeToIdle() {
        // A fraction of 0 hides the animation view and scales the still image down to 0.1.
        changeToPullDown(0);
    }

    /**
     * Id last loaded into the animation view, or 0 while that view is hidden.
     */
    private int mShownAnimResId;

    /**
     * Shows the given animation in place of the pull-down image and starts it; 0 hides it.
     */
    private void showAnim(int resId) {
        getRefreshHeaderView();
        if (resId == 0) {
            stopAnim();
            mAnimView.setVisibility(View.INVISIBLE);
            mShownAnimResId = 0;
            return;
        }
        // The drawable is reloaded only when the id changes, so repeated calls in the same state
        // keep the same AnimationDrawable running.
        if (resId != mShownAnimResId) {
            // Stops the old drawable before it is replaced, so it does not keep running once it is
            // off screen.
            stopAnim();
            mAnimView.setImageResource(resId);
            mShownAnimResId = resId;
        }
        mPullDownView.setVisibility(View.INVISIBLE);
        mAnimView.setVisibility(View.VISIBLE);
        Drawable drawable = mAnimView.getDrawable();
        // Only an AnimationDrawable is started; any other drawable type is shown as a still image.
        if (drawable instanceof AnimationDrawable && !((AnimationDrawable) drawable).isRunning()) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private void stopAnim() {
        // Stops only an AnimationDrawable; a null drawable or any other type is left alone.
        Drawable drawable = mAnimView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    private int dp2px(float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 20 dp at
        // density 1.33 is 26.6, plus 0.5 is 27.1, which gives 27.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
