/*
 * Holds a bare {code, message} reply with no data part.
 */
package com.rennenex.car.model;

public class BindOherModel {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
