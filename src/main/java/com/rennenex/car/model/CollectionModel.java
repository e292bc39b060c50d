/*
 * Holds a list of collected stories: a numeric code, a status string and a list of Data entries,
 * each keeping its id, title, author, date, picture and url as strings.
 */
package com.rennenex.car.model;

import java.util.List;

public class CollectionModel {

    private int code;
    private String status;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, not a copy, so a change made by one caller is seen by every
     * other holder of this model.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * id is the story id (used to delete the collection).
     */
    public static class Data {

        private String id;
        private String title;
        private String author;
        /**
         * add_date stays a raw string; nothing here parses it into a date.
         */
        private String add_date;
        private String title_pic1;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getAdd_date() {
            return add_date;
        }

        public String getTitle_pic1() {
            return title_pic1;
        }

        public String getUrl() {
            return url;
        }
    }
}
