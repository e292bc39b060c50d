/*
 * Holds a further page of live shows: a code and a DataBean whose columnData list carries title,
 * publish time, picture, count, platform and url strings for each show. Unlike LiveShowModel it
 * has no status, no is_show flag and does not implement Serializable.
 */
package com.rennenex.car.model;

import java.util.List;

public class MoreLiveShowModel {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * columnData is null rather than empty when it was not filled; check it before iterating.
         */
        private List<ColumnDataBean> columnData;

        public List<ColumnDataBean> getColumnData() {
            return columnData;
        }

        public static class ColumnDataBean {

            private String title;
            private String publish_time;
            private String title_pic;
            private String base_count;
            private String platform;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getPublish_time() {
                return publish_time;
            }

            public String getTitle_pic() {
                return title_pic;
            }

            public String getBase_count() {
                return base_count;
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
