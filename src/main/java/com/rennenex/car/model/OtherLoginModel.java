/*
 * Holds a login reply: a code, a message and a Data with user_id, session_id and is_bind, all kept
 * as strings.
 */
package com.rennenex.car.model;

public class OtherLoginModel {

    private int code;
    private String message;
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
        /**
         * is_bind is a string flag rather than a boolean; compare its value with equals, not by
         * reference.
         */
        private String is_bind;

        public String getUser_id() {
            return user_id;
        }

        public String getSession_id() {
            return session_id;
        }

        public String getIs_bind() {
            return is_bind;
        }
    }
}
