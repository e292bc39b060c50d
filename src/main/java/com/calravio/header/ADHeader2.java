/*
 * Shows the same stroked-label pull-to-refresh header, built from the view_adheaders layout, with
 * a higher threshold for the "release" prompt. The container calls the IHeaderView methods. Pull
 * and release pick the label's text and size by fraction band, startAnim shows the refreshing
 * text, onFinish completes straight away, and reset restores the first label.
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
public class ADHeader2 extends FrameLayout implements IHeaderView {

    private ImageView iv_refresh_bg;
    private StrokeTextView tv_refresh_state;

    public ADHeader2(Context context) {
        this(context, null);
    }

    public ADHeader2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADHeader2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The view has no parent when inflated, so its root size attributes are ignored, and
        // addView applies this frame's defaults.
        View view = View.inflate(getContext(), R.layout.view_adheaders, null);

        tv_refresh_state = (StrokeTextView) view.findViewById(R.id.tv_refresh_state);

        addView(view);
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // Under 0.4 the label is small "pull down to refresh"; over 2.0 it is large "release for a
        // surprise"; over 1 up to 2.0 it is large "keep pulling for a surprise". For example, 1.5
        // gives "keep pulling" and 2.3 gives "release". Between 0.4 and 1 the previous label
        // stays. The 2.0 check has to precede the > 1 check.
        if (fraction < 0.4F) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 28));
            tv_refresh_state.setText("下拉刷新");
        } else if (fraction > 2.0F) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 38));
            tv_refresh_state.setText("松手得惊喜");
        } else if (fraction > 1) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 38));
            tv_refresh_state.setText("继续下拉有惊喜");
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // This mirrors onPullingDown so the label tracks the release; keep the two threshold sets
        // identical.
        if (fraction < 0.4F) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 28));
            tv_refresh_state.setText("下拉刷新");
        } else if (fraction > 2.0F) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 38));
            tv_refresh_state.setText("松手得惊喜");
        } else if (fraction > 1) {
            tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 38));
            tv_refresh_state.setText("继续下拉有惊喜");
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        // The pull may have enlarged the text, so the small size is set again before the
        // refreshing label.
        tv_refresh_state.setTextSize(DensityUtil.px2sp(getContext(), 28));
        tv_refresh_state.setText("正在刷新...");
    }

    @Override
    public void onFinish(final OnAnimEndListener animEndListener) {
        // Nothing is animated; the listener is called immediately and must be non-null.
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        // Resets the wording only; the text size is left as the last callback set it.
        tv_refresh_state.setText("下拉刷新");
    }
}
