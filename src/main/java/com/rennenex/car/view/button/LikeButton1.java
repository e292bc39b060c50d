/*
 * Adapts LikeButton to OnLikeListener1, so comment-row listeners receive the button typed as
 * LikeButton1 while the click and toggle logic stays in LikeButton.
 */
package com.rennenex.car.view.button;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The like button of the comment rows: a LikeButton whose listener is an OnLikeListener1.
 */
public class LikeButton1 extends LikeButton {

    public LikeButton1(Context context) {
        super(context);
    }

    public LikeButton1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeButton1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps the OnLikeListener1 in an OnLikeListener that forwards liked and unLiked. Null clears
     * the listener. The cast picks LikeButton's overload, because an uncast null would not reach
     * it.
     */
    public void setOnLikeListener(final OnLikeListener1 onLikeListener) {
        if (onLikeListener == null) {
            setOnLikeListener((OnLikeListener) null);
            return;
        }
        setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Passes LikeButton1.this, which is the same object the wrapper receives, but
                // typed as LikeButton1.
                onLikeListener.liked(LikeButton1.this);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                onLikeListener.unLiked(LikeButton1.this);
            }
        });
    }
}
