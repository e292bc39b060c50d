/*
 * Holds a response envelope made of an integer code, a status string and a Data payload. Data
 * carries a version string and a list of WKData entries. Each entry holds string fields such as
 * title, images, column info, like and collection values and a URL, plus an int pv and a
 * ShareModel.Data. The classes only store values and derive or check nothing. Data and WKData are
 * inner, non-static classes, so each instance belongs to an enclosing NetShowModel. Code outside
 * the class must create them with outer.new Data(), and serializing one also serializes its outer
 * object.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class NetShowModel implements Serializable {
    /**
     * The numeric code and the status string are separate fields, and nothing in this class keeps
     * them consistent with each other.
     */
    private int code;
    /**
     * Stays null until setData is called; getData returns it unchanged, so callers must handle
     * null.
     */
    private Data data;
    private String status;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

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

    /**
     * Payload holding a version string and the item list.
     */
    public class Data implements Serializable {
        private String version;
        /**
         * The list is stored and returned by reference, so changes made through getWkdata are seen
         * by every holder of this Data.
         */
        private List<WKData> wkdata;
        public List<WKData> getWkdata() {
            return wkdata;
        }

        public void setWkdata(List<WKData> wkdata) {
            this.wkdata = wkdata;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * One list entry. Apart from pv it is all strings or a share object, and no field is parsed or
     * validated here.
     */
    public class WKData implements Serializable {
        private String id;
        private String title;
        private String story_date;
        private String column_id;
        private String short_summary;
        private String title_pic1;
        private String title_pic2;
        private String columns;
        /**
         * islike and islike_count are strings, so any counting or comparison needs parsing by the
         * caller.
         */
        private String islike;
        private String islike_count;
        private String collection;
        private String url;
        private String columnscolor;
        /**
         * Stores the ShareModel.Data reference as given, so the same share object may be shared
         * with other holders.
         */
        private ShareModel.Data share;

        public String getColumnscolor() {
            return columnscolor;
        }

        public void setColumnscolor(String columnscolor) {
            this.columnscolor = columnscolor;
        }

        public ShareModel.Data getShare() {
            return share;
        }

        public void setShare(ShareModel.Data share) {
            this.share = share;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * pv is the only numeric field in an entry and reads as 0 when never set.
         */
        private int pv;

        public String getTitle_pic1() {
            return title_pic1;
        }

        public void setTitle_pic1(String title_pic1) {
            this.title_pic1 = title_pic1;
        }

        /**
         * @param id the id to set
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * @return the id
         */
        public String getId() {
            return id;
        }

        /**
         * @param title the title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @return the story_date
         */
        public String getStory_date() {
            return story_date;
        }

        /**
         * @param story_date the story_date to set
         */
        public void setStory_date(String story_date) {
            this.story_date = story_date;
        }

        /**
         * @param column_id the column_id to set
         */
        public void setColumn_id(String column_id) {
            this.column_id = column_id;
        }

        /**
         * @return the column_id
         */
        public String getColumn_id() {
            return column_id;
        }

        /**
         * @param short_summary the short_summary to set
         */
        public void setShort_summary(String short_summary) {
            this.short_summary = short_summary;
        }

        /**
         * @return the short_summary
         */
        public String getShort_summary() {
            return short_summary;
        }

        /**
         * @param title_pic2 the title_pic2 to set
         */
        public void setTitle_pic2(String title_pic2) {
            this.title_pic2 = title_pic2;
        }

        /**
         * @return the title_pic2
         */
        public String getTitle_pic2() {
            return title_pic2;
        }

        /**
         * @param columns the columns to set
         */
        public void setColumns(String columns) {
            this.columns = columns;
        }

        /**
         * @return the columns
         */
        public String getColumns() {
            return columns;
        }

        /**
         * @param islike the islike to set
         */
        public void setIslike(String islike) {
            this.islike = islike;
        }

        /**
         * @return the islike
         */
        public String getIslike() {
            return islike;
        }

        /**
         * @param islike_count the islike_count to set
         */
        public void setIslike_count(String islike_count) {
            this.islike_count = islike_count;
        }

        /**
         * @return the islike_count
         */
        public String getIslike_count() {
            return islike_count;
        }

        /**
         * @param pv the pv to set
         */
        public void setPv(int pv) {
            this.pv = pv;
        }

        /**
         * @return the pv
         */
        public int getPv() {
            return pv;
        }

        /**
         * Like the other string fields, collection reads as null until it is set.
         */
        public String getCollection() {
            return collection;
        }

        public void setCollection(String collection) {
            this.collection = collection;
        }
    }
}
