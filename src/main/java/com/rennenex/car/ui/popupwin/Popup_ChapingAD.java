/*
 * Full-screen ad popup built on BasePopupWindow, where each override supplies one piece: size, top
 * placement, layout, animation style, touch settings or view setup. initPopupView wires the two
 * taps and loads the Top_ad image with Glide. Once the image is ready, the content frame drops in
 * from above and then settles with a spring. Tapping the frame closes the popup and then calls the
 * OnPopClickListener, while the close icon only closes it.
 */
package com.rennenex.car.ui.popupwin;

import android.content.Context;
import android.support.animation.SpringAnimation;
import android.support.animation.SpringForce;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.rennenex.car.R;
import com.rennenex.car.base.BasePopupWindow;
import com.rennenex.car.model.HomeTopModel;

public class Popup_ChapingAD extends BasePopupWindow {
    private FrameLayout fl_ad_page;
    private ImageView iv_ad_page, iv_finish;
    private HomeTopModel.Top_ad model;
    private OnPopClickListener listener;
    private DismissListener dismissLisener;

    public Popup_ChapingAD(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public int getHeightModel() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidthModel() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showpopupWhere(PopupWindow popupWindow) {
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_ad_chaping;
    }

    @Override
    public int setPopupAnimation() {
        return R.style.dialog_style_top;
    }

    @Override
    public void initOther(PopupWindow popupWin) {
        // Outside touches do not dismiss the window, and setting it focusable lets it receive key
        // input.
        popupWin.setOutsideTouchable(false);
        popupWin.setTouchable(true);
        popupWin.setFocusable(true);
    }

    @Override
    public void initPopupView(View popupWin) {
        iv_ad_page = (ImageView) popupWin.findViewById(R.id.iv_ad_page);
        iv_finish = (ImageView) popupWin.findViewById(R.id.iv_finish);
        fl_ad_page = (FrameLayout) popupWin.findViewById(R.id.fl_ad_page);

        fl_ad_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
                if (listener != null) {
                    listener.doSomething();
                }

            }
        });

        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });

        // model is read here, so setModel has to be called before this view setup runs; a null
        // model fails at getImg.
        Glide.with(mContext).load(model.getImg())
                .into(new GlideDrawableImageViewTarget(iv_ad_page) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                        super.onResourceReady(drawable, anim);
                        // Slides the frame from 800 px above its place down to its layout position
                        // over 500 ms; fillAfter keeps it drawn at the end point.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, -800f, 0);
                        translateAnimation.setDuration(500);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The spring moves the frame's real translationY property toward a
                                // rest position 50 px above its layout place. The start velocity
                                // of -700 px/s throws it upward first.
                                SpringAnimation animY = new SpringAnimation(fl_ad_page, SpringAnimation.TRANSLATION_Y, -50f);
                                animY.getSpring().setStiffness(SpringForce.STIFFNESS_LOW);
                                // A damping ratio of 0.2 is far below the critical value of 1, so
                                // with low stiffness the frame overshoots and oscillates before it
                                // comes to rest.
                                animY.getSpring().setDampingRatio(0.2f);
                                animY.setStartVelocity(-700f);
                                animY.start();

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        fl_ad_page.startAnimation(translateAnimation);

                    }
                });
    }

    public void setModel(HomeTopModel.Top_ad model) {
        this.model = model;

    }

    @Override
    public void popupWinDismiss() {
        // Runs the optional DismissListener; nothing happens when none was registered.
        if (dismissLisener != null) {
            dismissLisener.dismiss();
        }
    }

    public void setDismissListenere(DismissListener dismiss) {
        this.dismissLisener = dismiss;
    }

    public interface DismissListener {
        void dismiss();
    }

    public interface OnPopClickListener {
        void doSomething();
    }

    public void setOnClickListener(OnPopClickListener listener) {
        this.listener = listener;
    }
}
