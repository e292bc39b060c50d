/*
 * Holds a list of messages: a code and a status, then a DataBean wrapping the list of entries.
 * Each entry keeps twelve strings: ids, name, photo, message and content text, a creation time,
 * linked comm_id and story_id, a url and two separate status strings.
 */
package com.rennenex.car.model;

import java.util.List;

public class MyNewsModel {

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
         * The entries sit one level down, at data.data, so the outer getData returns this wrapper
         * and not the list.
         */
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public static class Data {

            private String id;
            private String photo;
            private String name;
            private String message;
            private String content;
            private String create_time;
            /**
             * comm_id and story_id are separate id strings next to url; any of them may be null
             * when not filled.
             */
            private String comm_id;
            private String story_id;
            private String user_id;
            private String url;
            private String status;
            /**
             * mess_status is a second status string beside status; nothing here links the two or
             * fixes their values.
             */
            private String mess_status;

            public String getId() {
                return id;
            }

            public String getPhoto() {
                return photo;
            }

            public String getName() {
                return name;
            }

            public String getMessage() {
                return message;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getComm_id() {
                return comm_id;
            }

            public String getStory_id() {
                return story_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getUrl() {
                return url;
            }

            public String getStatus() {
                return status;
            }

            public String getMess_status() {
                return mess_status;
            }
        }
    }
}
