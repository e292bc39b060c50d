/*
 * Reply for the welcome or guide screen: a code plus one Data entry with a type, an image address
 * and a target url, all strings with getters only. It is Serializable so it can be stored whole.
 */
package com.rennenex.car.model;

import java.io.Serializable;

public class WelcomeGuideModel implements Serializable {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        private String type;
        private String img;
        private String url;

        public String getType() {
            return type;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
