/*
 * Holds an article's details as one Data: story id, advertising image and link, date, author,
 * source and a private flag, all kept as strings.
 */
package com.rennenex.car.model;

/**
 * Comes from the article page through the JS bridge (AppSetArticledDetails), not from HTTP.
 */
public class ArticledModel {

    /**
     * Stays null until filled, so check it before calling any getter of Data.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String story_id;
        private String ad_img;
        private String ad_url;
        private String story_date;
        private String author;
        private String source;
        /**
         * A string, not a boolean, so test its text rather than treating it as a flag.
         */
        private String is_private;

        public String getStory_id() {
            return story_id;
        }

        public String getAd_img() {
            return ad_img;
        }

        public String getAd_url() {
            return ad_url;
        }

        public String getStory_date() {
            return story_date;
        }

        public String getAuthor() {
            return author;
        }

        public String getSource() {
            return source;
        }

        public String getIs_private() {
            return is_private;
        }
    }
}
