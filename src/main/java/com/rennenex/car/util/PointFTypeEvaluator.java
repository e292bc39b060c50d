package com.rennenex.car.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Moves a point along a curve (quadratic Bézier) from the start value to the end value, bent
 * towards the control point given here.
 */
public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

    private final PointF mControl;

    public PointFTypeEvaluator(PointF control) {
        mControl = control;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float inverse = 1 - fraction;
        PointF point = new PointF();
        point.x = inverse * inverse * startValue.x + 2 * fraction * inverse * mControl.x + fraction * fraction * endValue.x;
        point.y = inverse * inverse * startValue.y + 2 * fraction * inverse * mControl.y + fraction * fraction * endValue.y;
        return point;
    }
}
