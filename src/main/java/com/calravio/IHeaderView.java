package com.calravio;

import android.view.View;

/**
 * A header that TwinklingRefreshLayout shows above its content while it is pulled down.
 * fraction is the pulled distance divided by the header height: 1 means "release to refresh".
 */
public interface IHeaderView {
    View getView();

    /**
     * Called on every move of the finger while pulling down.
     */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /**
     * Called while the header moves on its own after the finger is lifted.
     */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /**
     * Called once the header rests at its full height and the refresh starts.
     */
    void startAnim(float maxHeadHeight, float headHeight);

    /**
     * Called when the refresh is finished; the header calls animEndListener.onAnimEnd() when its
     * closing animation is over, and the layout then moves back to the top.
     */
    void onFinish(OnAnimEndListener animEndListener);

    /**
     * Puts the header back into its pull-down state once it is hidden again.
     */
    void reset();
}
