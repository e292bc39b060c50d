/*
 * Holds a story id, a count string and the isPraise flag, all set once by the constructor.
 */
package com.rennenex.car.ui.messages;

public class UpdataListEvent {
    public String id;
    public boolean isPraise;
    public String count;

    public UpdataListEvent(String story_id, String count, boolean isPralise) {
        this.id = story_id;
        this.isPraise = isPralise;
        this.count = count;
    }
}
