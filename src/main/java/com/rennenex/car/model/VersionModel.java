/*
 * Server reply with a code, a status and a Data object holding four version strings, one for each
 * cached data set. Both levels are Serializable, so the whole reply can be written out with Java
 * serialization.
 */
package com.rennenex.car.model;

import java.io.Serializable;

public class VersionModel implements Serializable {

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

    /**
     * Data versions; each is compared with the version stored for its cache.
     */
    public static class Data implements Serializable {

        /**
         * Each of the four stays null unless it is filled, and a comparison with a stored version
         * must allow for that.
         */
        private String solrConfigVersionNew;
        private String allSignVersion;
        private String navigationVersion;
        private String wkVersion;

        public String getSolrConfigVersionNew() {
            return solrConfigVersionNew;
        }

        public String getAllSignVersion() {
            return allSignVersion;
        }

        public String getNavigationVersion() {
            return navigationVersion;
        }

        public String getWkVersion() {
            return wkVersion;
        }
    }
}
