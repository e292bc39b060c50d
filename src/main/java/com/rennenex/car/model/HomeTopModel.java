/*
 * Holds the top of the home page in one response: a code and a status, then a Data gathering the
 * banner focus list, the button list, four single ad slots and the hot news list. Every class here
 * implements Serializable and each field is a String, a List or another Serializable type, so the
 * tree can be written with Java serialization as long as the list objects are serializable too.
 * Only Down_ad has a setter, letting its img be replaced after the data is read; all other fields
 * keep what was received.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class HomeTopModel implements Serializable {

    private int code;
    private String status;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * focus reuses the shared Focus banner type, the same one HomeVideoModel holds.
         */
        private List<Focus> focus;
        /**
         * four_button is a list; nothing here limits its size to four, so a reader should size its
         * views from the list.
         */
        private List<Four_button> four_button;
        /**
         * Each ad slot is a single object, so an absent slot is null rather than empty; check it
         * before reading its fields.
         */
        private First_Ad first_ad;
        private Down_ad down_ad;
        private News_ad news_ad;
        private Top_ad top_ad;
        /**
         * hotNewsData is the one camelCase name among snake_case siblings; keep its spelling,
         * since these field names stand for the keys they carry.
         */
        private List<HotNewsData> hotNewsData;

        public List<Focus> getFocus() {
            return focus;
        }

        public List<Four_button> getFour_button() {
            return four_button;
        }

        public First_Ad getFirst_ad() {
            return first_ad;
        }

        public Down_ad getDown_ad() {
            return down_ad;
        }

        public News_ad getNews_ad() {
            return news_ad;
        }

        public Top_ad getTop_ad() {
            return top_ad;
        }

        public List<HotNewsData> getHotNewsData() {
            return hotNewsData;
        }
    }

    public static class First_Ad implements Serializable {

        private String img;
        private String title;
        private String url;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Down_ad implements Serializable {

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        /**
         * The only setter in this file; it replaces img on an already-read ad, and the new value
         * stays with this object, also when it is serialized later.
         */
        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class News_ad implements Serializable {

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Top_ad implements Serializable {

        private String img;
        /**
         * s_img is a second image string beside img; which one to show is left to the code that
         * reads it.
         */
        private String s_img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getS_img() {
            return s_img;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * img is the button icon, for FourBtnAdapter.
     */
    public static class Four_button implements Serializable {

        private String name;
        private String url;
        private String img;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }
    }

    public static class HotNewsData implements Serializable {

        private String id;
        /**
         * type is a string whose values are not interpreted here.
         */
        private String type;
        private String title;
        private String author;
        private String pub;
        private String time;
        /**
         * base_count and time are strings; parse them before comparing, since as strings "10"
         * sorts before "9".
         */
        private String base_count;
        private String title_pic1;
        /**
         * imgs holds any number of image strings beside title_pic1 and may be null.
         */
        private List<String> imgs;
        private String url;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getPub() {
            return pub;
        }

        public String getTime() {
            return time;
        }

        public String getBase_count() {
            return base_count;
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
