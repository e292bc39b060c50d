/*
 * Holds one video column: a code, a status and a list of Data entries with ids, title, picture,
 * counts, times, url and share details. Unlike HomeVideoModel, neither this class nor its Data
 * implements Serializable.
 */
package com.rennenex.car.model;

import java.util.List;

public class HomeVideoColumn {

    private int code;
    private String status;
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
     * Same keys as VedioList, for HomeVideoGridViewAdapter.
     */
    public static class Data {

        private String id;
        private String title;
        private String title_pic1;
        private String column_id;
        private String time;
        /**
         * view_count and base_count are both strings, so sums and comparisons need parsing first;
         * as strings "12" sorts before "3".
         */
        private String view_count;
        private String base_count;
        private String publish_time;
        private String url;
        /**
         * share is the inner ShareModel.Data, so each one holds a reference to the ShareModel that
         * created it.
         */
        private ShareModel.Data share;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_pic1() {
            return title_pic1;
        }

        public String getColumn_id() {
            return column_id;
        }

        public String getTime() {
            return time;
        }

        public String getView_count() {
            return view_count;
        }

        public String getBase_count() {
            return base_count;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public String getUrl() {
            return url;
        }

        public ShareModel.Data getShare() {
            return share;
        }
    }
}
