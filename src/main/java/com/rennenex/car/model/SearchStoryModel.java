/*
 * Holds a search response as plain mutable objects: a status string and an int code at the top
 * level, and a Data object that groups several result lists plus one search ad. Every nested type
 * is a non-static inner class, so creating one with new needs an enclosing SearchStoryModel
 * instance. Every method only reads or assigns one field. Nothing is validated, copied or
 * defaulted, so any list or object never set stays null and callers must check it before
 * iterating.
 */
package com.rennenex.car.model;

import java.util.List;

public class SearchStoryModel {
    /**
     * Nothing ties status and code together; both are stored exactly as given, with no check that
     * one agrees with the other.
     */
    private String status;
    private int code;

    /**
     * Stays null until setData is called, so getData().getStory() and similar chains need a null
     * check first.
     */
    private Data data;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * Groups all result sections; each setter keeps the caller's list reference, so later changes
     * to that list show through the matching getter.
     */
    public class Data {

        private List<Story> story;

        private List<Bseries> bseries;

        /**
         * Unlike the other sections, this is a list of bare strings with no wrapper type.
         */
        private List<String> signInfo;
        private List<BseriesInfo> bseriesInfo;
        private List<Model> model;
        private List<TagHotArr> tagHotArr;
        private List<StoryHotArr> storyHotArr;
        /**
         * A single object rather than a list, so at most one ad is held per response.
         */
        private Search_ad search_ad;

        public Search_ad getSearch_ad() {
            return search_ad;
        }

        public void setSearch_ad(Search_ad search_ad) {
            this.search_ad = search_ad;
        }

        /**
         * Assigns the reference directly; passing null clears the section and does not raise an
         * error.
         */
        public void setStory(List<Story> story) {
            this.story = story;
        }

        public List<Story> getStory() {
            return story;
        }

        public void setBseries(List<Bseries> bseries) {
            this.bseries = bseries;
        }

        public List<Bseries> getBseries() {
            return bseries;
        }

        public void setSignInfo(List<String> signInfo) {
            this.signInfo = signInfo;
        }

        public List<String> getSignInfo() {
            return signInfo;
        }

        public List<BseriesInfo> getBseriesInfo() {
            return bseriesInfo;
        }

        public void setBseriesInfo(List<BseriesInfo> bseriesInfo) {
            this.bseriesInfo = bseriesInfo;
        }

        public void setModel(List<Model> model) {
            this.model = model;
        }

        public List<Model> getModel() {
            return model;
        }


        public void setTagHotArr(List<TagHotArr> tagHotArr) {
            this.tagHotArr = tagHotArr;
        }

        public List<TagHotArr> getTagHotArr() {
            return tagHotArr;
        }

        public void setStoryHotArr(List<StoryHotArr> storyHotArr) {
            this.storyHotArr = storyHotArr;
        }

        public List<StoryHotArr> getStoryHotArr() {
            return storyHotArr;
        }


    }

    /**
     * One story entry; every field, including story_date and top, is a raw string, so any date or
     * flag meaning has to be parsed by the caller.
     */
    public class Story {
        private String story_id;
        private String title;
        private String title_pic2;
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Field order relative to the methods has no effect in Java; these are ordinary instance
         * fields like the ones above.
         */
        private String shorttitle;
        private String source;
        private String source_id;
        private String story_date;
        private String short_summary;
        private String top;

        public String getTitle_pic2() {
            return title_pic2;
        }

        public void setTitle_pic2(String title_pic2) {
            this.title_pic2 = title_pic2;
        }

        public void setStory_id(String story_id) {
            this.story_id = story_id;
        }

        public String getStory_id() {
            return story_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setShorttitle(String shorttitle) {
            this.shorttitle = shorttitle;
        }

        public String getShorttitle() {
            return shorttitle;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }

        public void setSource_id(String source_id) {
            this.source_id = source_id;
        }

        public String getSource_id() {
            return source_id;
        }

        public void setStory_date(String story_date) {
            this.story_date = story_date;
        }

        public String getStory_date() {
            return story_date;
        }

        public void setShort_summary(String short_summary) {
            this.short_summary = short_summary;
        }

        public String getShort_summary() {
            return short_summary;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public String getTop() {
            return top;
        }
    }

    /**
     * Describes one series with many string attributes; all prices are stored as text, so
     * comparing or averaging them needs parsing first.
     */
    public class BseriesInfo {
        private String bseries_id;
        private String name;
        private String pinyin;
        private String brand_id;
        /**
         * avgprice, minprice and maxprice are independent strings; nothing enforces that min is
         * not greater than max or that avg lies between them.
         */
        private String avgprice;
        private String minprice;
        private String maxprice;
        private String cspic;
        private String hot;
        /**
         * A second price pair kept apart from minprice and maxprice; the two pairs are set and
         * read separately and never reconciled.
         */
        private String csminprice;
        private String csmaxprice;
        private String focus_model;
        private String showname;
        private String level;
        private String bodyform;
        private String salestate;
        /**
         * A string, not a boolean, so callers decide which text values count as shown.
         */
        private String isshow;

        public void setBseries_id(String bseries_id) {
            this.bseries_id = bseries_id;
        }

        public String getBseries_id() {
            return bseries_id;
        }

        public void setShowname(String showname) {
            this.showname = showname;
        }

        public String getShowname() {
            return showname;
        }


        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevel() {
            return level;
        }

        public void setBodyform(String bodyform) {
            this.bodyform = bodyform;
        }

        public String getBodyform() {
            return bodyform;
        }

        public void setSalestate(String salestate) {
            this.salestate = salestate;
        }

        public String getSalestate() {
            return salestate;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        public String getIsshow() {
            return isshow;
        }

        public void setAvgprice(String avgprice) {
            this.avgprice = avgprice;
        }

        public String getAvgprice() {
            return avgprice;
        }

        public void setMinprice(String minprice) {
            this.minprice = minprice;
        }

        public String getMinprice() {
            return minprice;
        }

        public void setMaxprice(String maxprice) {
            this.maxprice = maxprice;
        }

        public String getMaxprice() {
            return maxprice;
        }

        public void setCspic(String cspic) {
            this.cspic = cspic;
        }

        public String getCspic() {
            return cspic;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }

        public String getHot() {
            return hot;
        }

        public void setCsminprice(String csminprice) {
            this.csminprice = csminprice;
        }

        public String getCsminprice() {
            return csminprice;
        }

        public void setCsmaxprice(String csmaxprice) {
            this.csmaxprice = csmaxprice;
        }

        public String getCsmaxprice() {
            return csmaxprice;
        }

        public void setFocus_model(String focus_model) {
            this.focus_model = focus_model;
        }

        public String getFocus_model() {
            return focus_model;
        }
    }


    /**
     * Hot tag entry; it repeats the time, title, is_ad, act_date and userid fields of StoryHotArr
     * without a shared base type, so a change to one field set must be made in both classes.
     */
    public class TagHotArr {
        private String shorttitle;
        private String time;
        private String title;
        private String color;
        /**
         * The ad flag is text, so a check such as equals against a chosen value is needed instead
         * of a boolean test.
         */
        private String is_ad;
        private String act_date;
        private String userid;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setShorttitle(String shorttitle) {
            this.shorttitle = shorttitle;
        }

        public String getShorttitle() {
            return shorttitle;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setIs_ad(String is_ad) {
            this.is_ad = is_ad;
        }

        public String getIs_ad() {
            return is_ad;
        }

        public void setAct_date(String act_date) {
            this.act_date = act_date;
        }

        public String getAct_date() {
            return act_date;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUserid() {
            return userid;
        }
    }

    /**
     * Hot story entry; adds url, author and title_pic1 to the fields it shares with TagHotArr, and
     * has no color field.
     */
    public class StoryHotArr {
        private String url;
        private String author;
        private String title_pic1;
        private String time;
        private String title;
        private String is_ad;
        private String act_date;
        private String userid;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthor() {
            return author;
        }

        public void setTitle_pic1(String title_pic1) {
            this.title_pic1 = title_pic1;
        }

        public String getTitle_pic1() {
            return title_pic1;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setIs_ad(String is_ad) {
            this.is_ad = is_ad;
        }

        public String getIs_ad() {
            return is_ad;
        }

        public void setAct_date(String act_date) {
            this.act_date = act_date;
        }

        public String getAct_date() {
            return act_date;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUserid() {
            return userid;
        }
    }

    /**
     * Holds the single search ad as three strings: alt text, image and target url.
     */
    public class Search_ad {
        private String alt;
        private String img;
        private String url;

        public String getAlt() {
            return alt;
        }

        public void setAlt(String alt) {
            this.alt = alt;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;

        }
    }
}
