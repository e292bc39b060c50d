/*
 * Callback that receives a touched position as an int.
 */
package com.rennenex.car.myinterface;

public interface ResponseOnTouch {
    public void onTouchResponse(int position);
}
