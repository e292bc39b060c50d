package com.rennenex.car.ui.home.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The larger dots of the guide pages: red for the current page, grey for the others.
 */
public class CircleIndicator2 extends CircleIndicator {

    public CircleIndicator2(Context context) {
        this(context, null);
    }

    public CircleIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mGap = 10 * density;
        mSelectedColor = 0xFFE5383B;
        mUnselectedColor = 0xFFCCCCCC;
    }
}
