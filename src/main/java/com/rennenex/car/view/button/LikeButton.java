package com.rennenex.car.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.rennenex.car.R;

/**
 * Like button with two states. A tap on the enabled button switches the state, plays a short
 * pop and tells the listener: liked() when it became liked, unLiked() otherwise. setLiked only
 * shows a state and tells nobody. XML: app:lb_likeDrawable, app:lb_unlikeDrawable, app:lb_liked;
 * without a like image the unlike image is shown in red when liked.
 */
public class LikeButton extends ImageView implements View.OnClickListener {

    private static final int LIKED_COLOR = 0xFFE5383B;

    private Drawable mLikeDrawable;
    private Drawable mUnlikeDrawable;
    private boolean mLikeDrawableTinted;
    private boolean mLiked;
    private OnLikeListener mOnLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LikeButton, defStyleAttr, 0);
            mLikeDrawable = a.getDrawable(R.styleable.LikeButton_lb_likeDrawable);
            mUnlikeDrawable = a.getDrawable(R.styleable.LikeButton_lb_unlikeDrawable);
            mLiked = a.getBoolean(R.styleable.LikeButton_lb_liked, false);
            a.recycle();
        }
        if (mLikeDrawable == null) {
            mLikeDrawable = tinted(mUnlikeDrawable);
            mLikeDrawableTinted = true;
        }
        setClickable(true);
        super.setOnClickListener(this);
        updateImage();
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        mOnLikeListener = onLikeListener;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
        updateImage();
    }

    /**
     * Image of the unliked state (the day and night icons differ).
     */
    public void setUnlikeDrawable(Drawable unlikeDrawable) {
        mUnlikeDrawable = unlikeDrawable;
        if (mLikeDrawableTinted) {
            mLikeDrawable = tinted(unlikeDrawable);
        }
        updateImage();
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        mLiked = !mLiked;
        updateImage();
        setScaleX(0.6f);
        setScaleY(0.6f);
        animate().scaleX(1f).scaleY(1f).setDuration(250).setInterpolator(new OvershootInterpolator(3f)).start();
        if (mOnLikeListener != null) {
            if (mLiked) {
                mOnLikeListener.liked(this);
            } else {
                mOnLikeListener.unLiked(this);
            }
        }
    }

    private void updateImage() {
        setImageDrawable(mLiked ? mLikeDrawable : mUnlikeDrawable);
    }

    private static Drawable tinted(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        copy.setColorFilter(LIKED_COLOR, PorterDuff.Mode.SRC_IN);
        return copy;
    }
}
