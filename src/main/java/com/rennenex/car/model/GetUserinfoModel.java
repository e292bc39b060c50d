package com.rennenex.car.model;

/**
 * The user sits under the key "userinfo", not "data".
 */
public class GetUserinfoModel {

    private int code;
    private String message;
    private UserInfo userinfo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }
}
