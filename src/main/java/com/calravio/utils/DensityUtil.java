package com.calravio.utils;

import android.content.Context;

/**
 * Unit conversions for the refresh headers.
 */
public class DensityUtil {

    /**
     * Pixels to sp, for TextView.setTextSize(float), which takes sp; 28 px at a font scale of 2
     * gives 14.
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
