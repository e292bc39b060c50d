/*
 * Builds a new PopupWindow on every showPopup call by running the subclass hooks in a fixed order:
 * layout and size, animation, view setup, other settings, then placement. A shared Handler and
 * runnable make up the optional auto-close timer. Both the dismiss listener and closePopup cancel
 * that timer.
 */
package com.rennenex.car.base;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗基类. 子类给出布局、动画、宽高、位置; 弹窗在 showPopup() 时才创建, 所以子类的
 * set 方法要在 showPopup() 之前调用. setCloseFive(true) 的弹窗显示 5 秒后自动关闭.
 */
public abstract class BasePopupWindow {
    protected Context mContext;
    protected View parent;
    private PopupWindow popupWindow;
    private boolean closeFive = false;
    /**
     * The Handler is bound to the looper of the thread that constructs this object, and
     * closeRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            // 界面已经关了(父控件不在窗口上)就不再关弹窗
            if (parent.getWindowToken() != null) {
                closePopup();
            }
        }
    };

    public BasePopupWindow(Context context, View parent) {
        this.mContext = context;
        this.parent = parent;
    }

    /**
     * 弹窗布局
     */
    public abstract int setPopupLayout();

    /**
     * 弹窗动画 style
     */
    public abstract int setPopupAnimation();

    public abstract int getWidthModel();

    public abstract int getHeightModel();

    /**
     * 找控件, 设监听
     */
    public abstract void initPopupView(View popupWin);

    /**
     * 焦点、触摸、背景等其他设置
     */
    public abstract void initOther(PopupWindow popupWin);

    /**
     * 显示的位置, 子类调用 showAtLocation / showAsDropDown
     */
    public abstract void showpopupWhere(PopupWindow popupWin);

    /**
     * 弹窗关闭后调用
     */
    public void popupWinDismiss() {
    }

    /**
     * true: 显示 5 秒后自动关闭
     */
    public void setCloseFive(boolean closeFive) {
        this.closeFive = closeFive;
    }

    public void showPopup() {
        View view = LayoutInflater.from(mContext).inflate(setPopupLayout(), null);
        // No focusable flag is passed here, so focus, touch and background are left entirely to
        // initOther.
        popupWindow = new PopupWindow(view, getWidthModel(), getHeightModel());
        popupWindow.setAnimationStyle(setPopupAnimation());
        initPopupView(view);
        initOther(popupWindow);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancelling here stops a pending timer from firing after a manual or
                // outside-touch dismissal.
                handler.removeCallbacks(closeRunnable);
                popupWinDismiss();
            }
        });
        showpopupWhere(popupWindow);
        if (closeFive) {
            // The delay is posted after placement, so the 5000 ms count from when the popup is
            // shown.
            handler.postDelayed(closeRunnable, 5000);
        }
    }

    public void closePopup() {
        handler.removeCallbacks(closeRunnable);
        // This is null before the first showPopup, so an early call only clears the timer.
        // dismiss() also fires the listener, which calls popupWinDismiss.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
