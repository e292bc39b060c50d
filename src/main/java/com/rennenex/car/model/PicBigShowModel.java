/*
 * Holds a single picture string and implements Serializable, so it can be written with Java
 * serialization.
 */
package com.rennenex.car.model;

import java.io.Serializable;

public class PicBigShowModel implements Serializable {

    private String pic;

    public String getPic() {
        return pic;
    }
}
