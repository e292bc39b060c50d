/*
 * Adds nothing to PopupWindow: each of the four constructors passes its arguments straight to the
 * matching PopupWindow constructor, so it behaves exactly like a plain PopupWindow.
 */
package com.rennenex.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public class MySharePopwindow extends PopupWindow {
    public MySharePopwindow(Context context) {
        super(context);
    }

    public MySharePopwindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySharePopwindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MySharePopwindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
