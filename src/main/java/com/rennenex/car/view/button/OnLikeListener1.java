/*
 * Same liked and unliked callback pair, typed for LikeButton1.
 */
package com.rennenex.car.view.button;

public interface OnLikeListener1 {
    public void liked(LikeButton1 likeButton);

    public void unLiked(LikeButton1 likeButton);
}
