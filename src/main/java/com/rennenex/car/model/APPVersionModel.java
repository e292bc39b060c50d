/*
 * Holds a version-check reply: a code and a Data with the newest version number, the text lines to
 * show and the download address. All of it is Serializable, so it can be put in an Intent or
 * Bundle.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class APPVersionModel implements Serializable {

    private int code;
    /**
     * Stays null unless filled, so check it before reading the version.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * version is an int, compared with the installed versionCode.
     */
    public static class Data implements Serializable {

        private int version;
        private List<String> text;
        private String download;

        public int getVersion() {
            return version;
        }

        public List<String> getText() {
            return text;
        }

        public String getDownload() {
            return download;
        }
    }
}
