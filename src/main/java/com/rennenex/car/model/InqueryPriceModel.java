package com.rennenex.car.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding, removing or retyping a field breaks
 * reading copies serialized before the change.
 */
public class InqueryPriceModel implements Serializable {
    private String name;
    private String phone;
    private String bizMode;
    private String cspic;
    /**
     * style_id is the only int field; when unset it reads as 0, while every String field reads as
     * null.
     */
    private int style_id;

    /**
     * Accessors do no checks, so null and empty strings are stored exactly as given.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBizMode() {
        return bizMode;
    }

    public void setBizMode(String bizMode) {
        this.bizMode = bizMode;
    }

    public String getCspic() {
        return cspic;
    }

    public void setCspic(String cspic) {
        this.cspic = cspic;
    }

    private String bseries;
    private String bseries_name;
    private String logo;
    private String logo_name;
    private String model;
    private String model_name;
    private String province;
    /**
     * Ids are Strings, so compare them with equals; == compares references.
     */
    private String provinceid;
    private String city;
    private String cityid;
    private String jxs_id;
    private String jxs_name;
    private String jxs_address;
    private String from;
    /**
     * minprice and maxprice are Strings here but ints in FilterCarData; copying across needs
     * parsing, which throws NumberFormatException on empty or non-numeric text.
     */
    private String minprice;
    private String maxprice;


    /**
     * @param style_id the style_id to set
     */
    public void setStyle_id(int style_id) {
        this.style_id = style_id;
    }

    /**
     * @return the style_id
     */
    public int getStyle_id() {
        return style_id;
    }

    /**
     * @param bseries the bseries to set
     */
    public void setBseries(String bseries) {
        this.bseries = bseries;
    }

    /**
     * @return the bseries
     */
    public String getBseries() {
        return bseries;
    }

    /**
     * @param bseries_name the bseries_name to set
     */
    public void setBseries_name(String bseries_name) {
        this.bseries_name = bseries_name;
    }

    /**
     * @return the bseries_name
     */
    public String getBseries_name() {
        return bseries_name;
    }

    /**
     * @param logo the logo to set
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * @return the logo
     */
    public String getLogo() {
        return logo;
    }

    /**
     * @param logo_name the logo_name to set
     */
    public void setLogo_name(String logo_name) {
        this.logo_name = logo_name;
    }

    /**
     * @return the logo_name
     */
    public String getLogo_name() {
        return logo_name;
    }

    /**
     * @param model the model to set
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * @return the model
     */
    public String getModel() {
        return model;
    }

    /**
     * @param model_name the model_name to set
     */
    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    /**
     * @return the model_name
     */
    public String getModel_name() {
        return model_name;
    }

    /**
     * @param province the province to set
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * @return the province
     */
    public String getProvince() {
        return province;
    }

    /**
     * @param provinceid the provinceid to set
     */
    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    /**
     * @return the provinceid
     */
    public String getProvinceid() {
        return provinceid;
    }

    /**
     * @param city the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param cityid the cityid to set
     */
    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    /**
     * @return the cityid
     */
    public String getCityid() {
        return cityid;
    }

    /**
     * @param jxs_id the jxs_id to set
     */
    public void setJxs_id(String jxs_id) {
        this.jxs_id = jxs_id;
    }

    /**
     * @return the jxs_id
     */
    public String getJxs_id() {
        return jxs_id;
    }

    /**
     * @param jxs_name the jxs_name to set
     */
    public void setJxs_name(String jxs_name) {
        this.jxs_name = jxs_name;
    }

    /**
     * @return the jxs_name
     */
    public String getJxs_name() {
        return jxs_name;
    }

    /**
     * @param jxs_address the jxs_address to set
     */
    public void setJxs_address(String jxs_address) {
        this.jxs_address = jxs_address;
    }

    /**
     * @return the jxs_address
     */
    public String getJxs_address() {
        return jxs_address;
    }

    /**
     * @param from the from to set
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * @return the from
     */
    public String getFrom() {
        return from;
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

}
