/*
 * Holds a series search result: a code and a DataBean whose bseries list gives, for each match, a
 * display name, minimum and maximum prices, a picture and a url.
 */
package com.rennenex.car.model;

import java.util.List;

public class SearchBseriesModel {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BseriesBean> bseries;

        public List<BseriesBean> getBseries() {
            return bseries;
        }

        public static class BseriesBean {

            private String showname;
            /**
             * minprice and maxprice are strings, so they need parsing before any comparison; as
             * strings "9" sorts after "12".
             */
            private String minprice;
            private String maxprice;
            private String cspic;
            private String url;

            public String getShowname() {
                return showname;
            }

            public String getMinprice() {
                return minprice;
            }

            public String getMaxprice() {
                return maxprice;
            }

            public String getCspic() {
                return cspic;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
