/*
 * Holds a {code, message, data} reply whose data is an object with a user id and a session id,
 * both kept as strings.
 */
package com.rennenex.car.model;

public class BaseMessageModel3 {

    private int code;
    private String message;
    /**
     * Stays null when no data object is filled in.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String user_id;
        private String session_id;

        public String getUser_id() {
            return user_id;
        }

        public String getSession_id() {
            return session_id;
        }
    }
}
