/*
 * Holds a binding-check reply: a code, a message and a Data with one flag per login platform
 * (sina, qq, weixin).
 */
package com.rennenex.car.model;

public class CheckBindModel {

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

    /**
     * "yes" means that platform is bound.
     */
    public static class Data {

        /**
         * Compare with "yes"; any other value, null included, means not bound.
         */
        private String sina;
        private String qq;
        private String weixin;

        public String getSina() {
            return sina;
        }

        public String getQq() {
            return qq;
        }

        public String getWeixin() {
            return weixin;
        }
    }
}
