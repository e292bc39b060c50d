/*
 * Carries a list of PicBigShowModel items, a starting index into that list and a display flag.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class PicBigModel implements Serializable  {
    private boolean IsBigShow;
    private List<PicBigShowModel> data;
    /**
     * Nothing here bounds current_index, so readers should check it against getData().size()
     * before indexing.
     */
    private int current_index;
    public boolean isBigShow() {
        return IsBigShow;
    }

    /**
     * The accessors are named isBigShow/setBigShow, while the field they read and write is
     * IsBigShow.
     */
    public void setBigShow(boolean bigShow) {
        IsBigShow = bigShow;
    }

    public List<PicBigShowModel> getData() {
        return data;
    }

    public void setData(List<PicBigShowModel> data) {
        this.data = data;
    }

    public int getCurrent_index() {
        return current_index;
    }

    public void setCurrent_index(int current_index) {
        this.current_index = current_index;
    }
}
