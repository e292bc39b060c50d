/*
 * Holds a response made of a numeric code, a status string and a list of Bseries entries, each
 * read through getters only.
 */
package com.rennenex.car.model;

import java.util.List;

public class CollectionBseriesModel {

    private int code;
    private String status;
    private List<Bseries> data;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public List<Bseries> getData() {
        return data;
    }
}
