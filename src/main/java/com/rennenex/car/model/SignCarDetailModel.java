/*
 * Holds brand and series listings: a status string and a Data with one ad logo and a list of
 * brands, each brand holding its own list of series with picture, price range and url. There is no
 * numeric code field, so success is read from status alone.
 */
package com.rennenex.car.model;

import java.util.List;

/**
 * Success is status "succ".
 */
public class SignCarDetailModel {

    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * ad_logo is a single object and is null when absent, so check it before reading its
         * fields.
         */
        private Ad_logo ad_logo;
        private List<BrandList> brandList;

        public Ad_logo getAd_logo() {
            return ad_logo;
        }

        public List<BrandList> getBrandList() {
            return brandList;
        }
    }

    public static class Ad_logo {

        private String img;
        private String url;
        private String alt;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getAlt() {
            return alt;
        }
    }

    public static class BrandList {

        private String name;
        /**
         * Series are nested under their brand, so finding a series means walking brandList and
         * then each bseriesList in turn.
         */
        private List<BseriesList> bseriesList;

        public String getName() {
            return name;
        }

        public List<BseriesList> getBseriesList() {
            return bseriesList;
        }
    }

    public static class BseriesList {

        private String name;
        private String cspic;
        /**
         * minprice and maxprice are strings, as in SearchBseriesModel; parse them before
         * comparing.
         */
        private String minprice;
        private String maxprice;
        private String url;

        public String getName() {
            return name;
        }

        public String getCspic() {
            return cspic;
        }

        public String getMinprice() {
            return minprice;
        }

        public String getMaxprice() {
            return maxprice;
        }

        public String getUrl() {
            return url;
        }
    }
}
