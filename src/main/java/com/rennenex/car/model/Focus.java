/*
 * Holds one banner entry as four read-only strings: type, alt text, image and url; type is not
 * interpreted here.
 */
package com.rennenex.car.model;

import java.io.Serializable;

/**
 * Banner item of the home and video pages.
 */
public class Focus implements Serializable {

    private String type;
    private String alt;
    private String img;
    private String url;

    public String getType() {
        return type;
    }

    public String getAlt() {
        return alt;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
