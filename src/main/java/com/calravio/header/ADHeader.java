/*
 * Shows a pull-to-refresh header whose only changing part is a stroked text label, inflated from
 * view_adheader and added as this frame's child. The refresh container drives it through the
 * IHeaderView callbacks. Pulling and releasing pick the label's text and size from the fraction.
 * startAnim shows the refreshing text, onFinish completes at once, and reset puts the first label
 * back.
 */
package com.calravio.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calravio.IHeaderView;
import com.calravio.OnAnimEndListener;
import com.calravio.StrokeTextView;
import com.calravio.refresh.R;
import com.calravio.utils.DensityUtil;

/**
 * 广告头部
 */
public class ADHeader extends FrameLayout implements IHeaderView {

    private ImageView iv_refresh_bg;
    private StrokeTextView tv_refresh_state;

    public ADHeader(Context context) {
        this(context, null);
    }

    public ADHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating without a parent drops the layout root's own size attributes, and addView then
        // gives the view this frame's default layout params.
        View view = View.inflate(getContext(), R.layout.view_adheader, null);

        tv_refresh_state = (StrokeTextView) view.findViewById(R.id.tv_refresh_state);

        addView(view);
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // Below 0.4 the label is small "pull down to refresh" (size from px2sp of 28). Above 1.7
        // it is large "release for a surprise". Above 1 up to 1.7 it is large "keep pulling for a
        // surprise". From 0.4 to 1 nothing is set, so 0.7 after 1.2 still reads "keep pulling".
        // The 1.7 test must come before the > 1 test, or it could never match.
        if (fraction < 0.4F) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 28));
            tv_refresh_state.setText("下拉刷新");
        } else if (fraction > 1.7F) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 38));
            tv_refresh_state.setText("松手得惊喜");
        } else if (fraction > 1) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 38));
            tv_refresh_state.setText("继续下拉有惊喜");
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // These are the same bands as while pulling, so the label follows the header as it springs
        // back; change both methods together.
        if (fraction < 0.4F) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 28));
            tv_refresh_state.setText("下拉刷新");
        } else if (fraction > 1.7F) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 38));
            tv_refresh_state.setText("松手得惊喜");
        } else if (fraction > 1) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 38));
            tv_refresh_state.setText("继续下拉有惊喜");
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        // The size is set back to the small value because the pull may have left the large one.
        tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 28));
        tv_refresh_state.setText("正在刷新...");
    }

    @Override
    public void onFinish(final OnAnimEndListener animEndListener) {
        // Completion is reported at once, with no closing animation; animEndListener must not be
        // null.
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        // Only the text is restored here; the size stays whatever the last callback set.
        tv_refresh_state.setText("下拉刷新");
    }
}
