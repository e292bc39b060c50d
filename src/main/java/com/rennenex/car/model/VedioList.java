/*
 * Holds one video entry as mutable string fields and a ShareModel.Data reference, with one getter
 * and setter per field. Counts such as view_count and base_count are kept as strings, so
 * arithmetic needs parsing first. It implements Serializable, and under Java serialization every
 * non-transient field must itself be serializable, which here includes share.
 */
package com.rennenex.car.model;

import java.io.Serializable;

public class VedioList implements Serializable {

    private String id;
    private String title;
    private String title_pic1;
    private String column_id;
    private String time;
    private String view_count;
    private String base_count;
    private String publish_time;
    private String url;
    /**
     * Not transient, so serializing a VedioList also serializes this object; setShare keeps the
     * given reference, so sharing one instance links entries.
     */
    private ShareModel.Data share;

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

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle_pic1(String title_pic1) {
        this.title_pic1 = title_pic1;
    }

    public String getTitle_pic1() {
        return title_pic1;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getView_count() {
        return view_count;
    }

    public void setBase_count(String base_count) {
        this.base_count = base_count;
    }

    public String getBase_count() {
        return base_count;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getPublish_time() {
        return publish_time;
    }
}
