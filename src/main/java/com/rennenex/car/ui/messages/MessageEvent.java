/*
 * Event object holding one or two message strings, an integer type and an optional story id; each
 * constructor sets a different subset, leaving the other strings null.
 */
package com.rennenex.car.ui.messages;

/**
 * EventBus的 MessageEvent类
 * 3个构造函数用于 返回不同类型的数据
 */
public class MessageEvent {
    public String story_id;
    public String message;
    public String message2;
    public int type;

    public MessageEvent(String msg, String msg2, int type) {
        this.message = msg;
        this.message2 = msg2;
        this.type = type;
    }

    public MessageEvent(String msg, int type, String story_id) {
        this.message = msg;
        this.type = type;
        this.story_id = story_id;
    }

    public MessageEvent(String msg, int type) {
        this.message = msg;
        this.type = type;
    }
}
