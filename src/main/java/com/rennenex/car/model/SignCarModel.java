/*
 * Holds the sign list: a code, a message and a Data with a version object plus two lists of
 * SortModel, one for all signs and one for hot signs, all Serializable.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class SignCarModel implements Serializable {

    private int code;
    private String message;
    private Data data;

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
     * version is an object here, {"version": ...}.
     */
    public static class Data implements Serializable {

        private Version version;
        /**
         * allsign and hotsign are separate lists; nothing here makes hotsign a subset of allsign.
         */
        private List<SortModel> allsign;
        private List<SortModel> hotsign;

        public Version getVersion() {
            return version;
        }

        public List<SortModel> getAllsign() {
            return allsign;
        }

        public List<SortModel> getHotsign() {
            return hotsign;
        }
    }

    public static class Version implements Serializable {

        /**
         * The inner version string is reached as getData().getVersion().getVersion().
         */
        private String version;

        public String getVersion() {
            return version;
        }
    }
}
