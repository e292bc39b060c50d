/*
 * Liked and unliked callbacks, each receiving the LikeButton concerned.
 */
package com.rennenex.car.view.button;

public interface OnLikeListener {
    void liked(LikeButton likeButton);
    void unLiked(LikeButton likeButton);
}
