/*
 * Builds the footer entirely in code, with no layout resource: a horizontally centred row holding
 * a 20 dp square small spinner, an 8 dp gap and a 14 sp grey label on a light grey background.
 * TwinklingRefreshLayout adds it at the bottom with wrap-content height. PullLayout then measures
 * it and shifts the content up by its measured height while a load-more runs.
 */
package com.calravio.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravio.utils.DensityUtil;

/**
 * Load-more footer of TwinklingRefreshLayout: a small spinner with "正在加载...", shown at the
 * bottom while onLoadMore runs.
 */
public class FootView extends LinearLayout {

    public FootView(Context context) {
        // Passes null attributes on, so both constructors build the same view.
        this(context, null);
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // This padding counts toward the measured height that PullLayout subtracts from the
        // content. At density 2, dp2px gives 20 px for each side.
        int padding = DensityUtil.dp2px(context, 10);
        setPadding(0, padding, 0, padding);
        setBackgroundColor(0xFFF5F5F5);

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        int size = DensityUtil.dp2px(context, 20);
        addView(progressBar, new LayoutParams(size, size));

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF999999);
        textView.setText("正在加载...");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtil.dp2px(context, 8);
        addView(textView, lp);
    }
}
