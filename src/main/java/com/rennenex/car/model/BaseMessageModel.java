package com.rennenex.car.model;

/**
 * Plain reply {code, message, data}. data is a String, so it takes a string or number but
 * not an object or array.
 */
public class BaseMessageModel {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
