/*
 * Holds a live-show list: a code, a status and a DataBean with an is_show flag and a list of
 * videos whose title, anchor, count, columns, picture, status, platform and url are all strings.
 * Every class here implements Serializable.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class LiveShowModel implements Serializable {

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

    /**
     * is_show "yes" shows the load-more footer.
     */
    public static class DataBean implements Serializable {

        /**
         * is_show is a string, not a boolean, so a check against "yes" must compare by value with
         * equals, not by reference.
         */
        private String is_show;
        private List<VedioListBean> vedio_list;

        public String getIs_show() {
            return is_show;
        }

        public List<VedioListBean> getVedio_list() {
            return vedio_list;
        }

        public static class VedioListBean implements Serializable {

            private String title;
            private String anchor;
            /**
             * base_count is a string; parse it before any arithmetic.
             */
            private String base_count;
            private String columns;
            private String title_pic;
            /**
             * status and platform are strings whose values are not interpreted here.
             */
            private String status;
            private String platform;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getAnchor() {
                return anchor;
            }

            public String getBase_count() {
                return base_count;
            }

            public String getColumns() {
                return columns;
            }

            public String getTitle_pic() {
                return title_pic;
            }

            public String getStatus() {
                return status;
            }

            public String getPlatform() {
                return platform;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
