package com.rennenex.car.model;

import java.io.Serializable;

/**
 * Brand entry. id is an int (passed to openRightLayout(int)); initial is filled in by the app.
 */
public class SortModel implements Serializable {

    private int id;
    private String signname;
    private String signicon;
    private String initial;

    public int getId() {
        return id;
    }

    public String getSignname() {
        return signname;
    }

    public String getSignicon() {
        return signicon;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
