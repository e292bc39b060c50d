/*
 * Holds a video search result: a code and a DataBean whose vedio list carries id, title, count,
 * video type, picture and url strings for each entry, without status or message fields.
 */
package com.rennenex.car.model;

import java.util.List;

public class SearchVideoModel {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<VedioBean> vedio;

        public List<VedioBean> getVedio() {
            return vedio;
        }

        public static class VedioBean {

            private String id;
            private String title;
            /**
             * base_count is a string; parse it before adding or comparing, since as strings "10"
             * sorts before "9".
             */
            private String base_count;
            /**
             * vedio_type is a string whose values are not interpreted here, so its meaning is left
             * to the code that reads it.
             */
            private String vedio_type;
            private String title_pic1;
            private String url;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getBase_count() {
                return base_count;
            }

            public String getVedio_type() {
                return vedio_type;
            }

            public String getTitle_pic1() {
                return title_pic1;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
