package com.rennenex.car.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so any change to the fields changes the default
 * UID and older serialized copies no longer read back. Only the implicit no-arg constructor
 * exists, so fields start as null or 0 until their setters are called.
 */
public class FilterCarData implements Serializable {
    private String id;
    private String name;
    private String pic;
    /**
     * Text form of the price range, kept apart from the numeric minprice and maxprice below.
     */
    private String price_range;
    /**
     * Ints default to 0, so an unset count or price cannot be told apart from a real zero.
     */
    private int avgprice;
    private int models_num;
    private int pv;
    /**
     * Ids are Strings; compare them with equals, not ==.
     */
    private String logo_id;
    private String logo_name;
    private String brand_id;
    private String brand_name;
    private String salestate;
    private String logo_pinyin;
    private String logo_positioning;
    /**
     * minprice and maxprice are ints here but Strings in InqueryPriceModel and Model, so copying
     * between them needs conversion.
     */
    private int minprice;
    private int maxprice;
    private String country;
    /**
     * Every String field stays null until it is set.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param pic the pic to set
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * @return the pic
     */
    public String getPic() {
        return pic;
    }

    /**
     * @param price_range the price_range to set
     */
    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }

    /**
     * @return the price_range
     */
    public String getPrice_range() {
        return price_range;
    }

    /**
     * @param avgprice the avgprice to set
     */
    public void setAvgprice(int avgprice) {
        this.avgprice = avgprice;
    }

    /**
     * @return the avgprice
     */
    public int getAvgprice() {
        return avgprice;
    }

    /**
     * @param models_num the models_num to set
     */
    public void setModels_num(int models_num) {
        this.models_num = models_num;
    }

    /**
     * @return the models_num
     */
    public int getModels_num() {
        return models_num;
    }

    /**
     * @param pv the pv to set
     */
    public void setPv(int pv) {
        this.pv = pv;
    }

    /**
     * @return the pv
     */
    public int getPv() {
        return pv;
    }

    /**
     * @param logo_id the logo_id to set
     */
    public void setLogo_id(String logo_id) {
        this.logo_id = logo_id;
    }

    /**
     * @return the logo_id
     */
    public String getLogo_id() {
        return logo_id;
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
     * @param brand_id the brand_id to set
     */
    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    /**
     * @return the brand_id
     */
    public String getBrand_id() {
        return brand_id;
    }

    /**
     * @param brand_name the brand_name to set
     */
    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    /**
     * @return the brand_name
     */
    public String getBrand_name() {
        return brand_name;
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
     * @param logo_pinyin the logo_pinyin to set
     */
    public void setLogo_pinyin(String logo_pinyin) {
        this.logo_pinyin = logo_pinyin;
    }

    /**
     * @return the logo_pinyin
     */
    public String getLogo_pinyin() {
        return logo_pinyin;
    }

    /**
     * @param logo_positioning the logo_positioning to set
     */
    public void setLogo_positioning(String logo_positioning) {
        this.logo_positioning = logo_positioning;
    }

    /**
     * @return the logo_positioning
     */
    public String getLogo_positioning() {
        return logo_positioning;
    }

    /**
     * @param minprice the minprice to set
     */
    public void setMinprice(int minprice) {
        this.minprice = minprice;
    }

    /**
     * @return the minprice
     */
    public int getMinprice() {
        return minprice;
    }

    /**
     * @param maxprice the maxprice to set
     */
    public void setMaxprice(int maxprice) {
        this.maxprice = maxprice;
    }

    /**
     * @return the maxprice
     */
    public int getMaxprice() {
        return maxprice;
    }

    /**
     * @param country the country to set
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @return the country
     */
    public String getCountry() {
        return country;
    }
}
