/*
 * Bundles an id, a count held as a string and a boolean praise flag into public fields set by the
 * constructor, which stay writable afterwards.
 */
package com.rennenex.car.ui.common;

/**
 * 更新列表页面的点赞事件
 */
public class UpdataListEvent {
    public String id;
    public String count;
    public boolean isPraise;

    public UpdataListEvent(String id, String count, boolean isPraise) {
        this.id = id;
        this.isPraise = isPraise;
        this.count = count;
    }

}
