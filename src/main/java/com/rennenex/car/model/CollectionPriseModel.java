/*
 * Holds the collection and like state of one item: a code, a message and a Data with flag and
 * count strings plus share details taken from ShareModel.
 */
package com.rennenex.car.model;

public class CollectionPriseModel {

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

        /**
         * The flags and counts are strings, so callers compare or parse them; nothing in this
         * class assigns them, so an unfilled field stays null.
         */
        private String iscollection;
        private String islike;
        private String islikecount;
        private String count_comments;
        /**
         * ShareModel.Data is a non-static inner class, so each share object is bound to an
         * enclosing ShareModel instance.
         */
        private ShareModel.Data share;

        public String getIscollection() {
            return iscollection;
        }

        public String getIslike() {
            return islike;
        }

        public String getIslikecount() {
            return islikecount;
        }

        public String getCount_comments() {
            return count_comments;
        }

        public ShareModel.Data getShare() {
            return share;
        }
    }
}
