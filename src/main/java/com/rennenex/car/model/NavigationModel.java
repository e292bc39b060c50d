/*
 * Holds the navigation columns: a code, a message and a Data with a version string and a list of
 * Column entries, each with an id, a column name and an image, all Serializable.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class NavigationModel implements Serializable {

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

    public static class Data implements Serializable {

        /**
         * version is a plain string here, while SignCarModel wraps its version in an object, so
         * each shape is read through its own type.
         */
        private String version;
        private List<Column> column;

        public String getVersion() {
            return version;
        }

        public List<Column> getColumn() {
            return column;
        }
    }

    public static class Column implements Serializable {

        private String id;
        private String columns;
        private String img;

        public String getId() {
            return id;
        }

        public String getColumns() {
            return columns;
        }

        public String getImg() {
            return img;
        }
    }
}
