package com.rennenex.car.model;

import java.util.List;

/**
 * Holds one page of comments: a code and a status, then a DataBean with a total count and the list
 * of comment entries. Each entry keeps its fields as strings. Only like, replay and is_like have
 * setters, so those three can be changed in place on an entry while every other field keeps what
 * was received.
 */
public class CommenListModel {

    private int code;
    private String status;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * count is a string, not a number; parse it before any arithmetic and expect null when it
         * was not filled.
         */
        private String count;
        private List<Data> data;

        public String getCount() {
            return count;
        }

        public List<Data> getData() {
            return data;
        }

        /**
         * like and replay are count strings; status "delted" marks a deleted comment.
         */
        public static class Data {

            private String id;
            private String user_id;
            private String photo;
            private String name;
            private String add_time;
            private String like;
            private String replay;
            private String content;
            /**
             * is_like is a string flag, not a boolean, and its values are not fixed by this class.
             */
            private String is_like;
            private String status;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getPhoto() {
                return photo;
            }

            public String getName() {
                return name;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getLike() {
                return like;
            }

            /**
             * Overwrites the like count string as given; the caller computes the new value itself,
             * e.g. parsing "4", adding one and storing "5".
             */
            public void setLike(String like) {
                this.like = like;
            }

            public String getReplay() {
                return replay;
            }

            /**
             * Works like setLike but for the replay count string.
             */
            public void setReplay(String replay) {
                this.replay = replay;
            }

            public String getContent() {
                return content;
            }

            public String getIs_like() {
                return is_like;
            }

            public void setIs_like(String is_like) {
                this.is_like = is_like;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
