/*
 * Models a nested response: an envelope with status, code and message wraps Data, which lists Year
 * groups. Each Year holds a value and a list of Months, and each Months holds a value and a list
 * of Newcar entries. Reaching one entry means walking getData().getYear(), then getMonths(), then
 * getNewcar(), and any level may be null when unset. All four nested classes are inner classes
 * tied to an outer instance, and unlike NetShowModel none implements Serializable.
 */
package com.rennenex.car.model;

import java.util.List;

public class NewcarModel  {
    private String status;
    /**
     * code is an int and status is a string. They are stored independently, with message as a
     * third, separate field.
     */
    private int code;
    private Data data;
    private String message;

    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        return status;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
    public void setData(Data data) {
        this.data = data;
    }
    public Data getData() {
        return data;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }

    /**
     * Top of the payload, holding only the list of Year groups.
     */
    public class Data  {
        private List<Year> year;
        public void setYear(List<Year> year) {
            this.year = year;
        }
        public List<Year> getYear() {
            return year;
        }

    }
    /**
     * The year label is kept as a string, not a number, so ordering or comparing years needs
     * parsing by the caller.
     */
    public class Year  {
        private String value;
        private List<Months> months;
        public void setValue(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
        public void setMonths(List<Months> months) {
            this.months = months;
        }
        public List<Months> getMonths() {
            return months;
        }

    }
    /**
     * Months mirrors Year: a string label plus the next level down, here the Newcar entries.
     */
    public class Months  {
        private String value;
        private List<Newcar> newcar;

        public void setValue(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
        public void setNewcar(List<Newcar> newcar) {
            this.newcar = newcar;
        }
        public List<Newcar> getNewcar() {
            return newcar;
        }

    }
    /**
     * Leaf entry. All fields are strings except storyid, which is an int and reads as 0 when never
     * set.
     */
    public class Newcar  {
        private int storyid;
        private String title;
        private String title_pic1;
        private String author;
        private String story_date;
        private String bseries_id;
        private String pub;
        /**
         * storyUrl and priceUrl are stored independently, and either may be null.
         */
        private String storyUrl;
        private String priceUrl;

        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }
        public void setBseries_id(String bseries_id) {
            this.bseries_id = bseries_id;
        }
        public String getBseries_id() {
            return bseries_id;
        }
        public void setAuthor(String author) {
            this.author = author;
        }
        public String getAuthor() {
            return author;
        }
        public void setTitle_pic1(String title_pic1) {
            this.title_pic1 = title_pic1;
        }
        public String getTitle_pic1() {
            return title_pic1;
        }
        public void setStory_date(String story_date) {
            this.story_date = story_date;
        }
        public String getStory_date() {
            return story_date;
        }
        public void setStoryid(int storyid) {
            this.storyid = storyid;
        }
        public int getStoryid() {
            return storyid;
        }
        public void setPub(String pub) {
            this.pub = pub;
        }
        public String getPub() {
            return pub;
        }
        public void setStoryUrl(String storyUrl) {
            this.storyUrl = storyUrl;
        }
        public String getStoryUrl() {
            return storyUrl;
        }
        public void setPriceUrl(String priceUrl) {
            this.priceUrl = priceUrl;
        }
        public String getPriceUrl() {
            return priceUrl;
        }

    }
}
