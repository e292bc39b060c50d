package com.rennenex.car.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text with an outline, as com.calravio.StrokeTextView (same XML attributes), for the app's own
 * layouts.
 */
public class StrokeTextView extends com.calravio.StrokeTextView {

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
