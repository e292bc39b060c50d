/*
 * Detects a downward swipe on a LinearLayout and reports it to a listener. onTouchEvent keeps the
 * previous touch position in two fields and compares each move against it. It calls doFinish when
 * the step goes down more than sideways. The listener is set through setOnSlidedownListener and
 * may stay null, in which case swipes are ignored.
 */
package com.rennenex.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DownFinishLinearLayout extends LinearLayout {


    /**
     * Last seen touch position in view coordinates. It is updated after every event, so the first
     * move is compared with the touch-down point and each later move with the one before it.
     */
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;

    public DownFinishLinearLayout(Context context) {
        super(context);
    }

    public DownFinishLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownFinishLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int deltaX;
    private int deltaY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();


        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:

                // A move from (100,200) to (103,210) gives deltaX 3 and deltaY 10, which passes
                // the check below. Because each move step is checked on its own, one swipe can
                // call doFinish several times.
                deltaX = x - mLastXIntercept;
                deltaY = y - mLastYIntercept;

                // 向下滑动且竖直位移大于水平位移时回调结束
                if ((deltaY > 0) && (Math.abs(deltaX) < Math.abs(deltaY))) {
                    if (mSlidedownListener != null) {
                        mSlidedownListener.doFinish();
                    }
                }
                break;
            default:
                break;
        }

        mLastXIntercept = x;
        mLastYIntercept = y;
        // Touch-down is always taken, so the moves after it arrive here also when the layout is
        // not clickable.
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    private OnSlidedownListener mSlidedownListener;

    public void setOnSlidedownListener(OnSlidedownListener l) {
        this.mSlidedownListener = l;
    }

    public interface OnSlidedownListener {
        void doFinish();
    }


}
