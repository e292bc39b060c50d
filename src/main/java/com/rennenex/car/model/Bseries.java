/*
 * Holds one car series: id, display name, price range, picture, sales state and page address, all
 * as strings with getters only.
 */
package com.rennenex.car.model;

/**
 * Car series entry. Prices are strings in 万; "0.00" means no price.
 */
public class Bseries {

    private String bseries_id;
    private String showname;
    /**
     * Parse both prices to numbers before comparing them: as strings, "10.00" sorts before "9.00".
     */
    private String minprice;
    private String maxprice;
    private String cspic;
    private String salestate;
    private String url;

    public String getBseries_id() {
        return bseries_id;
    }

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

    public String getSalestate() {
        return salestate;
    }

    public String getUrl() {
        return url;
    }
}
