package com.rennenex.car.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView moved by an ObjectAnimator along a path of points: the property "mPointF" sets its
 * x and y (see PointFTypeEvaluator).
 */
public class AddImageView extends ImageView {

    public AddImageView(Context context) {
        this(context, null);
    }

    public AddImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setter of the animated property "mPointF".
     */
    public void setMPointF(PointF pointF) {
        setX(pointF.x);
        setY(pointF.y);
    }
}
