/*
 * Turns one item of type T into the text shown for it.
 */
package com.rennenex.car.mytest;

public interface AutoScrollData<T> {

    //定义String getTextInfo()方法，获取要显示的文字内容信息
    public String getTextInfo(T t);
}
