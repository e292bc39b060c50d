/*
 * Holds an event-list reply: a code, a status string and one Data per event, with its title, time,
 * picture, end flag, page address and share content.
 */
package com.rennenex.car.model;

import java.util.List;

public class ActivityModel {

    private int code;
    private String status;
    /**
     * Stays null unless filled, so check it before iterating.
     */
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * is_end is "yes" or "no".
     */
    public static class Data {

        private String id;
        private String title;
        private String time;
        private String title_pic1;
        private String is_end;
        private String url;
        /**
         * Reuses ShareModel's Data type, so that type's fields decide what sharing an event
         * carries.
         */
        private ShareModel.Data share;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getTitle_pic1() {
            return title_pic1;
        }

        public String getIs_end() {
            return is_end;
        }

        public String getUrl() {
            return url;
        }

        public ShareModel.Data getShare() {
            return share;
        }
    }
}
