package com.rennenex.car.model;

/**
 * Not Serializable, unlike FilterCarData and InqueryPriceModel, so it cannot be put into an Intent
 * or Bundle as a Serializable as it stands.
 */
public class Model {
    /**
     * model_id is a String; compare it with equals.
     */
    private String model_id;
    private String m_name;
    private String model_year;
    /**
     * All prices are Strings, so parse them before doing arithmetic or sorting, since string order
     * puts "100" before "20".
     */
    private String minprice;
    private String maxprice;
    private String referprice;
    private String producestate;
    /**
     * producestate and salestate are stored as given; no set of allowed values is enforced.
     */
    private String salestate;
    private String avgprice;
    private String fuel;//燃料
    private String gearBox;//变速箱

    /**
     * @param model_id the model_id to set
     */
    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    /**
     * @return the model_id
     */
    public String getModel_id() {
        return model_id;
    }

    /**
     * @param m_name the m_name to set
     */
    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    /**
     * @return the m_name
     */
    public String getM_name() {
        return m_name;
    }

    /**
     * @param model_year the model_year to set
     */
    public void setModel_year(String model_year) {
        this.model_year = model_year;
    }

    /**
     * @return the model_year
     */
    public String getModel_year() {
        return model_year;
    }

    /**
     * @param minprice the minprice to set
     */
    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    /**
     * @return the minprice
     */
    public String getMinprice() {
        return minprice;
    }

    /**
     * @param maxprice the maxprice to set
     */
    public void setMaxprice(String maxprice) {
        this.maxprice = maxprice;
    }

    /**
     * @return the maxprice
     */
    public String getMaxprice() {
        return maxprice;
    }

    /**
     * @param referprice the referprice to set
     */
    public void setReferprice(String referprice) {
        this.referprice = referprice;
    }

    /**
     * @return the referprice
     */
    public String getReferprice() {
        return referprice;
    }

    /**
     * @param producestate the producestate to set
     */
    public void setProducestate(String producestate) {
        this.producestate = producestate;
    }

    /**
     * @return the producestate
     */
    public String getProducestate() {
        return producestate;
    }

    /**
     * @param salestate the salestate to set
     */
    public void setSalestate(String salestate) {
        this.salestate = salestate;
    }

    /**
     * @return the salestate
     */
    public String getSalestate() {
        return salestate;
    }

    /**
     * @param avgprice the avgprice to set
     */
    public void setAvgprice(String avgprice) {
        this.avgprice = avgprice;
    }

    /**
     * @return the avgprice
     */
    public String getAvgprice() {
        return avgprice;
    }

    /**
     * @param fuel the fuel to set
     */
    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    /**
     * @return the fuel
     */
    public String getFuel() {
        return fuel;
    }

    /**
     * @param gearBox the gearBox to set
     */
    public void setGearBox(String gearBox) {
        this.gearBox = gearBox;
    }

    /**
     * @return the gearBox
     */
    public String getGearBox() {
        return gearBox;
    }
}
