/*
 * Holds a filtered car list: a code, a message and a Data with the total row count and the current
 * rows of FilterCarData.
 */
package com.rennenex.car.model;

import java.util.List;

public class FilterCarDetail {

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

    public static class Data {

        /**
         * rows_total_num is a string kept apart from rows; nothing ties it to rows.size(), and it
         * needs parsing before use.
         */
        private String rows_total_num;
        private List<FilterCarData> rows;

        public String getRows_total_num() {
            return rows_total_num;
        }

        public List<FilterCarData> getRows() {
            return rows;
        }
    }
}
