/*
 * Holds the reply for the system-message list: a code and a status around a data object whose list
 * has one ListBean per message, with id, title, content, link, picture and creation time as
 * strings. It has only getters, so app code reads these objects and never changes them.
 */
package com.rennenex.car.model;

import java.util.List;

public class SystemNewsModel {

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
         * Stays null unless it is filled when the object is built, so a caller must check it
         * before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * System message, for SystemNewsAdapter.
         */
        public static class ListBean {

            private String id;
            private String title;
            private String content;
            private String url;
            private String pic;
            private String create_time;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }

            public String getPic() {
                return pic;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
