package com.calravio;

/**
 * Told by a header when its closing animation is over.
 */
public interface OnAnimEndListener {
    void onAnimEnd();
}
