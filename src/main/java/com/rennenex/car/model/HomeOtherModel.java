/*
 * Holds a list of article entries with a code and a message; the model and its Data entries
 * implement Serializable, so a response can be written with Java serialization.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class HomeOtherModel implements Serializable {

    private int code;
    private String message;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {

        private String title;
        private String author;
        private String pub;
        private String title_pic1;
        /**
         * imgs is a list of strings next to the single title_pic1 string; nothing here fixes its
         * length or guarantees that it is non-null.
         */
        private List<String> imgs;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getPub() {
            return pub;
        }

        public String getTitle_pic1() {
            return title_pic1;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getUrl() {
            return url;
        }
    }
}
