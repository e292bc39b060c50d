/*
 * Holds a code and a Data with a new-comment count and a list of comment snippets, each a content
 * string and a url.
 */
package com.rennenex.car.model;

import java.util.List;

public class FocusCommentModel {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * count is an int; above 0 the new-comment marquee shows.
     */
    public static class Data {

        /**
         * count is an int, unlike the string counts of the other models, so an unfilled value
         * reads as 0 and keeps the marquee hidden.
         */
        private int count;
        private List<Comments> comments;

        public int getCount() {
            return count;
        }

        public List<Comments> getComments() {
            return comments;
        }

        public static class Comments {

            private String content;
            private String url;

            public String getContent() {
                return content;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
