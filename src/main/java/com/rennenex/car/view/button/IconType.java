/*
 * Three icon shapes: heart, thumb and star.
 */
package com.rennenex.car.view.button;

public enum IconType {
    Heart,Thumb,Star
}
