package com.rennenex.car.model;

import java.io.Serializable;

/**
 * Serializable because Data is an inner class: writing a Data that was made with
 * shareModel.new Data() writes its ShareModel too.
 */
public class ShareModel implements Serializable {

    private int code;
    private String message;
    // A new model already holds an empty Data (WebADActivity fills new ShareModel().getData()).
    private Data data = new Data();

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Non-static inner class (PicShowActivity creates it with shareModel.new Data()).
     * type, when not empty, names the platform to share to at once.
     */
    public class Data implements Serializable {

        private String title;
        private String intro;
        private String pic;
        private String url;
        private String type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }
    }
}
