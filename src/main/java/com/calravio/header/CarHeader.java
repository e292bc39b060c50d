/*
 * Pull-to-refresh header that swaps between two images from view_car_header: a pull-down picture
 * that grows with the pull, and a frame animation. Pull and release callbacks switch on a fraction
 * of 1, scaling the first image below it and showing the second at or above it. Releasing at or
 * past 1 and startAnim also start the animation. onFinish completes straight away, and reset shows
 * the pull-down image again.
 */
package com.calravio.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calravio.IHeaderView;
import com.calravio.OnAnimEndListener;
import com.calravio.refresh.R;

/**
 * 汽车头部
 *
 */
public class CarHeader extends FrameLayout implements IHeaderView {

    private ImageView iv_pull_down;
    private ImageView iv_release_refreshing;
    /**
     * True while the latest pull or release callback saw a fraction of 1 or more, false below it.
     */
    private boolean isRefresh;

    public CarHeader(Context context) {
        this(context,null);
    }

    public CarHeader(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CarHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        View carView = View.inflate(getContext(), R.layout.view_car_header, null);
        iv_pull_down = (ImageView) carView.findViewById(R.id.iv_pull_down);
        iv_release_refreshing = (ImageView) carView.findViewById(R.id.iv_release_refreshing);
        addView(carView);
    }

    @Override
    public View getView() {
        return this;
    }



    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {

        // Below 1 the image is scaled to follow the pull. At 1 or more it is swapped for the
        // animation image, which is shown here but not started.
        if (fraction<1) {
            isRefresh = false;
            iv_pull_down.setVisibility(View.VISIBLE);
            handleScale(fraction);
            iv_release_refreshing.setVisibility(View.GONE);
        }else{
            isRefresh = true;
            iv_pull_down.setVisibility(View.GONE);
            iv_release_refreshing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

        // This is the same switch as onPullingDown, except that at 1 or more the frame animation
        // is started too. The release drawable must therefore be an AnimationDrawable, or the cast
        // throws.
        if (fraction<1) {
            isRefresh = false;
            iv_pull_down.setVisibility(View.VISIBLE);
            handleScale(fraction);
            iv_release_refreshing.setVisibility(View.GONE);
        }else{
            isRefresh = true;
            iv_pull_down.setVisibility(View.GONE);
            iv_release_refreshing.setVisibility(View.VISIBLE);
            ((AnimationDrawable)iv_release_refreshing.getDrawable()).start();

        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        // Both visibilities are set here rather than relying on the last pull callback.
        iv_pull_down.setVisibility(View.GONE);
        iv_release_refreshing.setVisibility(View.VISIBLE);
        ((AnimationDrawable)iv_release_refreshing.getDrawable()).start();
    }

    @Override
    public void onFinish(final OnAnimEndListener animEndListener){
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        // The animation is only hidden here, not stopped.
        iv_pull_down.setVisibility(View.VISIBLE);
        iv_release_refreshing.setVisibility(View.GONE);
    }
    /**
     * 处理缩放
     * @param fraction
     */
    public void handleScale(float fraction){

        // Maps 0..1 onto 0.1..1 so the image never shrinks to nothing: 0 gives 0.1, 0.5 gives
        // 0.55, and 1 gives 1.0.
        fraction = 0.1f + 0.9f*fraction;
        ViewCompat.setScaleX(iv_pull_down,fraction);

        // Pivoting on the bottom edge makes the vertical growth rise from the bottom; before
        // layout getHeight is 0, which pivots at the top instead.
        ViewCompat.setPivotY(iv_pull_down, iv_pull_down.getHeight());

        ViewCompat.setScaleY(iv_pull_down,fraction);
    }
}
