/*
 * Shows a centered popup with the ad image of a HomeTopModel.First_Ad over a given parent view.
 * The window is built once, on the first show, and then reused; later shows only swap the entity
 * and display it again. Tapping the image notifies the click listener when the entity's url is not
 * empty. The close icon stores "isFinish_AD" in preferences. Both dismiss the window, and each
 * dismissal calls the finish listener 750 ms later.
 */
package com.rennenex.car.ui.popupwin;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.HomeTopModel;
import com.rennenex.car.util.CacheUtil;

public class PopupFirstAD {
    private final Context mContext;
    private final View mParentView;
    private View popupView;
    private PopupWindow adPopupWindow;
    private SimpleDraweeView mSimpleDraweeView;
    private HomeTopModel.First_Ad mExerciseEntity;
    private ImageView mIvBackExercise;
    private onClickExerciseListener mClickExerciseListener;
    private onFinishListener finishListener;

    public PopupFirstAD(Context context, View parentview) {
        this.mContext = context;
        this.mParentView = parentview;
    }

    /**
     * Binds the image and listeners only while building the window, so a later call with a
     * different entity changes what the click listener receives but not the picture shown.
     */
    public void show(HomeTopModel.First_Ad mExercise) {
        this.mExerciseEntity = mExercise;
        if (adPopupWindow == null) {
            popupView = View.inflate(mContext, R.layout.popup_exercise_view, null);
            adPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);

            mSimpleDraweeView = (SimpleDraweeView) popupView.findViewById(R.id.simpleDraweeView);
            mIvBackExercise = (ImageView) popupView.findViewById(R.id.iv_back_exercise);

            //显示图片
            mSimpleDraweeView.setImageURI(mExerciseEntity.getImg());
            setListener();

            adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The Handler is created inside the dismiss callback, so it posts to the
                    // thread that dispatched that callback. onFinish runs 750 ms after each
                    // dismissal, including the one made below when show is called on a window that
                    // is already showing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != finishListener) {
                                finishListener.onFinish();
                            }
                        }
                    }, 750);
                }
            });
        }
        // These flags and the animation style are set again on every show, before the window is
        // displayed.
        adPopupWindow.setFocusable(true);
        adPopupWindow.setOutsideTouchable(false);
        adPopupWindow.setTouchable(true);

        // 设置popWindow的显示和消失动画
        adPopupWindow.setAnimationStyle(R.style.dialog_style_ceshi);


        if (adPopupWindow.isShowing()) {
            // 已经显示时先关闭再重新显示
            adPopupWindow.dismiss();
        }
        //居中显示
        adPopupWindow.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        adPopupWindow.dismiss();
    }

    private void setListener() {
        mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty url skips the listener; a null url is not equal to "" and
                // reaches the listener.
                if ("".equals(mExerciseEntity.getUrl())) {
                    adPopupWindow.dismiss();
                } else {
                    if (null != mClickExerciseListener) {
                        mClickExerciseListener.onClickExercise(mExerciseEntity);
                    }
                    adPopupWindow.dismiss();
                }
            }
        });

        mIvBackExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close icon stores this flag; a tap on the image dismisses without it.
                CacheUtil.putBoolean_SP("isFinish_AD", true);
                adPopupWindow.dismiss();
            }
        });
    }

    public void setClickExerciseListener(onClickExerciseListener listener) {
        this.mClickExerciseListener = listener;
    }


    public interface onClickExerciseListener {
        void onClickExercise(HomeTopModel.First_Ad entity);
    }

    public void setFinishListener(onFinishListener listener) {
        this.finishListener = listener;
    }

    public interface onFinishListener {
        void onFinish();
    }
}
