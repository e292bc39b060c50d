package com.calravio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calravio.refresh.R;

/**
 * TextView whose letters get an outline: the text is drawn once as a stroke in the stroke colour,
 * then filled in the normal text colour on top. XML: app:stv_strokeColor, app:stv_strokeWidth.
 */
public class StrokeTextView extends TextView {

    private int mStrokeColor = 0xFFB0262A;
    private float mStrokeWidth;
    private boolean mDrawingStroke;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = 2 * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            mStrokeColor = a.getColor(R.styleable.StrokeTextView_stv_strokeColor, mStrokeColor);
            mStrokeWidth = a.getDimension(R.styleable.StrokeTextView_stv_strokeWidth, mStrokeWidth);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeWidth > 0) {
            // The colour swap below would ask for another frame through invalidate(), which is
            // ignored while mDrawingStroke is set.
            ColorStateList textColors = getTextColors();
            Paint paint = getPaint();
            mDrawingStroke = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(mStrokeWidth);
            setTextColor(mStrokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            mDrawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!mDrawingStroke) {
            super.invalidate();
        }
    }
}
