/*
 * Holds one comment thread: a code and a status, then a DataBean with a comment count, a single
 * first comment and a list of replies. FirstBean and ReplayBean carry the same string fields
 * except that only FirstBean has story_id. Neither type has setters, so entries of a thread cannot
 * be updated in place the way the list model allows.
 */
package com.rennenex.car.model;

import java.util.List;

public class CommentDetailModel {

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
         * comm_count is a string kept apart from the replay list; nothing here ties it to the size
         * of replay.
         */
        private String comm_count;
        /**
         * first is a single object, not a list, and is null when it was not filled.
         */
        private FirstBean first;
        private List<ReplayBean> replay;

        public String getComm_count() {
            return comm_count;
        }

        public FirstBean getFirst() {
            return first;
        }

        /**
         * Returns the stored list itself; it is null rather than empty when replay was not filled.
         */
        public List<ReplayBean> getReplay() {
            return replay;
        }

        public static class FirstBean {

            private String id;
            /**
             * story_id exists only on FirstBean, so between the two types only the first comment
             * links back to its story.
             */
            private String story_id;
            private String user_id;
            private String photo;
            private String name;
            private String content;
            private String add_time;
            /**
             * like is a count string and is_like a flag string; parse or compare them by value
             * before use.
             */
            private String like;
            private String is_like;
            /**
             * status is a string whose values are not checked here.
             */
            private String status;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getStory_id() {
                return story_id;
            }

            public String getPhoto() {
                return photo;
            }

            public String getName() {
                return name;
            }

            public String getContent() {
                return content;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getLike() {
                return like;
            }

            public String getIs_like() {
                return is_like;
            }

            public String getStatus() {
                return status;
            }
        }

        /**
         * Mirrors FirstBean except for story_id; the two types share no base class, so a field
         * added to one is not present in the other.
         */
        public static class ReplayBean {

            private String id;
            private String user_id;
            private String photo;
            private String name;
            private String content;
            private String add_time;
            private String like;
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

            public String getContent() {
                return content;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getLike() {
                return like;
            }

            public String getIs_like() {
                return is_like;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
