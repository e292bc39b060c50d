/*
 * Shows a list of strings one at a time as single-line TextViews in a ViewFlipper, animating
 * between them with the marquee in and out animations. setNewsflash builds one child per string
 * and tags it with its index, so a click reports that list position to the click listener.
 * showNext is overridden so that reaching the last item stops flipping and notifies a last-child
 * listener instead of wrapping to the first item.
 */
package com.rennenex.car.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rennenex.car.R;

import java.util.List;

public class UPMarqueeView extends ViewFlipper implements View.OnClickListener {

    /**
     * List given to setNewsflash. showNext reads its size, so setNewsflash must run before
     * flipping advances.
     */
    private List<String> mDatas;
    /**
     * 文字颜色
     */
    private int contentColor = Color.parseColor("#ffffff");
    /**
     * 文字背景颜色
     */
    private int bgColor = Color.parseColor("#ffffffff");
    /**
     * 文字大小
     */
    private float textsSize = 13;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UPMarqueeView(Context context) {
        this(context, null);
    }

    private void init() {
        // Sets 3000 ms between flips once flipping is started. The padding is 5dp on each side,
        // converted to pixels by dp2px.
        setFlipInterval(3000);
        setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));

        setInAnimation(getContext(), R.anim.anim_marquee_in);
        setOutAnimation(getContext(), R.anim.anim_marquee_out);

    }


    /**
     * 设置循环滚动的View数组
     *
     * @param Newsflash
     */
    public void setNewsflash(List<String> Newsflash) {
        this.mDatas = Newsflash;
        // Clears the old children so that child indexes again match list indexes.
        removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            String notice = mDatas.get(i);
            TextView textView = new TextView(getContext());
            // The float overload of setTextSize is in scaled pixels, so the default 13 gives 13sp.
            // The padding set below is in raw pixels.
            textView.setTextSize(getTextSize());
            textView.setText(notice);
            textView.setBackgroundColor(getBgColor());
            // Alpha 0 makes the background fully transparent whatever bgColor holds.
            textView.getBackground().setAlpha(0);//0~255透明度值
            textView.setPadding(4, 6, 4, 6);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();
            textView.setTextColor(getContentClor());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The index tag lets onClick report the list position without a lookup.
            textView.setTag(i);
            textView.setOnClickListener(this);
            addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private float getTextSize() {
        return textsSize;
    }

    private void setTextSize(int textsSize) {
        this.textsSize = textsSize;
    }

    /**
     * @return contentClor  文字颜色
     */
    private int getContentClor() {
        return contentColor;
    }

    /**
     * @return bgColor  文字背景颜色
     */
    private int getBgColor() {
        return bgColor;
    }

    /**
     * @param contentClor 文字颜色
     */
    public void setContentColor(int contentClor) {
        this.contentColor = contentClor;
    }

    /**
     * @param bgColor 文字背景颜色
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }


    @Override
    public void onClick(View v) {
        // Each child added by setNewsflash carries its list index as an Integer tag.
        int position = (Integer) v.getTag();
        if (mListener != null) {
            mListener.onNewsflashClick(position);
        }
    }

    private OnNewsflashClickListener mListener;

    /**
     * Item点击事件回调
     *
     * @param listener
     */
    public void setOnNewsflashClickListener(OnNewsflashClickListener listener) {
        mListener = listener;
    }

    /**
     * 点击事件回调接口
     */
    public interface OnNewsflashClickListener {
        /**
         * 点击事件回调方法
         *
         * @param position
         */
        public void onNewsflashClick(int position);
    }

    /**
     * Multiplies by the display density. At density 2.0, 5dp gives 10px, and the cast drops any
     * fraction.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void showNext() {

        // With three items, child 2 is the last one. If a last-child listener is set, flipping
        // stops and the listener is told. Without a listener nothing changes and the view stays on
        // the last item. From child 1 it moves to child 2.
        if (getDisplayedChild() >= mDatas.size() - 1) {
            if (lastListener != null) {
                stopFlipping();
                lastListener.theLast();
            }
        } else {
            setDisplayedChild(getDisplayedChild() + 1);
        }

    }

    private OnLastChildListener lastListener;

    /**
     * 滚动到最后一个子view的回调
     *
     * @param lastListener
     */
    public void setOnLastChildListener(OnLastChildListener lastListener) {
        this.lastListener = lastListener;
    }

    public interface OnLastChildListener {
        /**
         * 已经滚动到最后一个子view的回调
         */
        public void theLast();
    }
}
