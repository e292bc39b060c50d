/*
 * Holds the video home page: a code, a status and a Data with the banner focus list, a list of
 * Config entries and the video list of VedioList entries. The model and its nested classes
 * implement Serializable.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class HomeVideoModel implements Serializable {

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
         * focus reuses the shared Focus banner type, the same one HomeTopModel holds.
         */
        private List<Focus> focus;
        private List<Config> config;
        private List<VedioList> vedio_list;

        public List<Focus> getFocus() {
            return focus;
        }

        public List<Config> getConfig() {
            return config;
        }

        public List<VedioList> getVedio_list() {
            return vedio_list;
        }
    }

    /**
     * Config keeps cid, name, url and type as strings; type is not interpreted here, so its
     * meaning is left to the reader of each entry.
     */
    public static class Config implements Serializable {

        private String cid;
        private String name;
        private String url;
        private String type;

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }
}
