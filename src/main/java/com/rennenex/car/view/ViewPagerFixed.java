/*
 * A ViewPager that swallows IllegalArgumentException thrown while handling or intercepting
 * touches, and reports confirmed single taps. A GestureDetector is fed events both from
 * dispatchTouchEvent and from an OnTouchListener set on the pager itself. Its single-tap callback
 * calls doFinish on the listener set through setOnSingleTapListener, if there is one. Both
 * constructors build the detector, so dispatchTouchEvent can rely on it being present.
 */
package com.rennenex.car.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.rennenex.car.base.BaseApplication;

/**
 * 捕获ViewPager触摸事件中抛出的IllegalArgumentException，并提供单击回调
 */
public class ViewPagerFixed extends ViewPager {

    private GestureDetector mGestureDetector;

    private void initGestureDetector(Context context) {

        // Built on BaseApplication.mContext rather than the passed context. A single tap counts as
        // confirmed only once no second tap follows, and returning false leaves that tap
        // unconsumed.
        mGestureDetector = new GestureDetector(BaseApplication.mContext,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mSingleTapListener != null) {
                            mSingleTapListener.doFinish();
                        }
                        return false;
                    }
                });

        setLongClickable(true);

        // The listener returns the detector's result. When that result is true, the pager's own
        // onTouchEvent is skipped for that event.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    public ViewPagerFixed(Context context) {
        super(context);


        initGestureDetector(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);

        initGestureDetector(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding the detector here lets it see every event before the pager or its page children
        // handle it, so taps landing on child views are also caught.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the pager's own handling is printed, and the event is
        // reported as not consumed rather than crashing.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // On the same exception, returning false means the pager does not take the gesture, so
            // the child under the finger keeps it.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public interface OnSingleTapListener {
        void doFinish();
    }

    private OnSingleTapListener mSingleTapListener;

    public void setOnSingleTapListener(OnSingleTapListener singleTapListener) {
        this.mSingleTapListener = singleTapListener;
    }

}
