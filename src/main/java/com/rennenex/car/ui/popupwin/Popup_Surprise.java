/*
 * Centered full-screen popup on BasePopupWindow that shows one image, loaded with Glide from a url
 * set beforehand, using a fade-in style. Tapping the image closes the popup and then calls the
 * OnPopClickListener; the close icon only closes it.
 */
package com.rennenex.car.ui.popupwin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.rennenex.car.R;
import com.rennenex.car.base.BasePopupWindow;

public class Popup_Surprise extends BasePopupWindow {

    private ImageView iv_close, iv_ad_image;
    private OnPopClickListener listener;
    private String image;

    public Popup_Surprise(Context context, View parent) {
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
    public void showpopupWhere(PopupWindow popupWin) {
        popupWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public int setPopupLayout() {
        return R.layout.popup_surprise;
    }

    @Override
    public int setPopupAnimation() {
        return R.style.popup_style_Fadein;
    }

    @Override
    public void initPopupView(View popupWin) {
        iv_ad_image = (ImageView) popupWin.findViewById(R.id.iv_ad_image);
        iv_close = (ImageView) popupWin.findViewById(R.id.iv_close);
        // image is read here, so setPopupImage must be called before this view setup runs.
        Glide.with(mContext).load(image).into(iv_ad_image);

        iv_ad_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the listener is called, the same order as in
                // Popup_ChapingAD.
                closePopup();
                if (listener != null) {
                    listener.doSomething();
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });
    }

    @Override
    public void initOther(PopupWindow popupWin) {
        popupWin.setTouchable(true);
        // An empty BitmapDrawable is set as the window background, and outside touches are turned
        // off so they do not dismiss the popup.
        popupWin.setBackgroundDrawable(new BitmapDrawable());
        popupWin.setOutsideTouchable(false);
    }

    /**
     * Stores the url that initPopupView passes to Glide.
     */
    public void setPopupImage(String url) {
        this.image = url;
    }

    public interface OnPopClickListener {
        void doSomething();
    }

    public void setOnClickListener(OnPopClickListener listener) {
        this.listener = listener;
    }
}
