// Stands in for the app's API server: versions, guide page, home feed, category lists, new-car
// calendar, videos, live shows, activities, search and the car-club (wk) lists.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.ApiServer.map;
import static stubserver.ApiServer.ok;

public class ContentApi {

    static void register(Map<String, ApiServer.Route> r) {
        r.put("other/version", ContentApi::appVersion);
        r.put("product/version", ContentApi::dataVersions);
        r.put("other/guidepage", ContentApi::guidePage);
        r.put("index/index_new", ContentApi::homeTop);
        r.put("index/storylist", ContentApi::storyList);
        r.put("index/newcar", ContentApi::newCar);
        r.put("vedio/focus", ContentApi::videoHome);
        r.put("vedio/vediolist", ContentApi::videoColumn);
        r.put("vedio/new_live", ContentApi::newLive);
        r.put("vedio/last_live", ContentApi::lastLive);
        r.put("index/active", ContentApi::activities);
        r.put("index/search", ContentApi::search);
        r.put("wk/fwk", ContentApi::netCafe);
        r.put("wk/wk_name", ContentApi::netCafeColumns);
    }

    // ---- share info, shared by several lists ----
    /** {title, intro, pic, url} of an item, or null when there is no such item. */
    static Map<String, Object> share(Store s, String type, String id) {
        switch (type) {
            case "app":
                return map("title", s.app_share.title, "intro", s.app_share.intro,
                        "pic", Store.img("app_logo_200x200"), "url", Store.M + "/app/download.html");
            case "story": {
                Store.Story st = s.story(id);
                return st == null ? null : map("title", st.title, "intro", st.short_summary,
                        "pic", Store.storyPic(st, 1), "url", Store.storyUrl(st.id));
            }
            case "vedio": {
                Store.Video v = s.video(id);
                return v == null ? null : videoShare(v);
            }
            case "active": {
                Store.Activity a = s.activity(id);
                return a == null ? null : map("title", a.title, "intro", a.time,
                        "pic", Store.img("active_" + a.id), "url", Store.activityUrl(a));
            }
            case "bseries": {
                Store.Bseries b = s.bseries(id);
                return b == null ? null : map("title", b.name, "intro", b.factory + " " + b.name,
                        "pic", Store.img("bseries_" + b.bseries_id), "url", Store.bseriesUrl(b.bseries_id));
            }
            case "model": {
                Store.CarModel m = s.model(id);
                return m == null ? null : map("title", m.m_name, "intro", "厂商指导价：" + m.minprice + "万",
                        "pic", Store.img("bseries_" + m.bseries_id), "url", Store.modelUrl(m.model_id));
            }
            default:
                return null;
        }
    }

    static Map<String, Object> videoShare(Store.Video v) {
        return map("title", v.title, "intro", "视频时长" + v.time, "pic", Store.img("video_" + v.id),
                "url", Store.videoUrl(v.id));
    }

    // ---- versions and guide ----
    static Object appVersion(ApiServer.Req q) {
        Store.AppVersion v = q.s.app_version;
        return ok(map("version", v.version, "text", v.text, "download", v.download));
    }

    static Object dataVersions(ApiServer.Req q) {
        return ok(new LinkedHashMap<>(q.s.data_versions));
    }

    static Object guidePage(ApiServer.Req q) {
        Store.Guide g = q.s.guide;
        String url = "figure".equals(g.type) ? "" : Store.focusUrl(focus(g.type, g.ref));
        return ok(map("type", g.type, "img", Store.img("guide_720x1280"), "url", url, "alt", g.alt));
    }

    private static Store.Focus focus(String type, String ref) {
        Store.Focus f = new Store.Focus();
        f.type = type;
        f.ref = ref;
        return f;
    }

    // ---- home ----
    static List<Object> focusList(List<Store.Focus> list, String prefix) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Store.Focus f = list.get(i);
            out.add(map("id", f.ref, "img", Store.img(prefix + "_" + (i + 1) + "_720x360"), "type", f.type,
                    "alt", f.alt, "url", Store.focusUrl(f)));
        }
        return out;
    }

    static Map<String, Object> storyItem(Store.Story s) {
        return map("id", s.id, "type", s.home.isEmpty() ? "story" : s.home, "title", s.title, "author", s.author,
                "pub", s.story_date.substring(0, 10), "time", "", "base_count", String.valueOf(s.pv),
                "title_pic1", Store.storyPic(s, 1), "imgs", Store.storyImgs(s), "url", Store.storyUrl(s.id));
    }

    static Map<String, Object> emptyAd() {
        return map("img", "", "s_img", "", "title", "", "url", "");
    }

    /** A popup ad of the home feed by its key; one the data leaves out is off (empty img). */
    static Map<String, Object> popupAd(Store s, String key) {
        Store.PopupAd a = s.popup_ads == null ? null : s.popup_ads.get(key);
        if (a == null) return emptyAd();
        return map("img", Store.img("popad_" + a.id + "_600x800"), "s_img", Store.img("popad_" + a.id + "_100x72"),
                "title", a.title, "url", Store.page("ad", a.id));
    }

    /** Home feed: home stories and home videos by date, with the ads at their positions. */
    static Object homeTop(ApiServer.Req q) {
        List<Map<String, Object>> feed = new ArrayList<>();
        List<Object[]> dated = new ArrayList<>();
        for (Store.Story s : q.s.homeStories()) dated.add(new Object[]{s.story_date, storyItem(s)});
        for (Store.Video v : q.s.videos) {
            if (!v.home) continue;
            dated.add(new Object[]{v.publish_time, map("id", v.id, "type", "video", "title", v.title, "author", "视频",
                    "pub", v.publish_time.substring(0, 10), "time", v.time, "base_count", v.base_count,
                    "title_pic1", Store.img("video_" + v.id), "imgs", new ArrayList<>(), "url", Store.videoUrl(v.id))});
        }
        dated.sort(Comparator.comparing((Object[] a) -> (String) a[0]).reversed());
        for (Object[] a : dated) {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) a[1];
            feed.add(item);
        }
        List<Store.HomeAd> ads = new ArrayList<>(q.s.home_ads);
        ads.sort(Comparator.comparingInt(a -> a.position));
        for (Store.HomeAd ad : ads) {
            feed.add(Math.min(Math.max(0, ad.position), feed.size()), map("id", ad.id, "type", ad.type,
                    "title", ad.title, "author", "广告", "pub", ad.date.substring(0, 10), "time", "", "base_count", "0",
                    "title_pic1", Store.img("homead_" + ad.id + "_720x240"), "imgs", new ArrayList<>(),
                    "url", Store.page("ad", ad.id)));
        }
        List<Object> buttons = new ArrayList<>();
        for (Store.Button b : q.s.four_button) {
            buttons.add(map("id", b.id, "name", b.name, "img", Store.img("btn_" + b.id + "_96x96"),
                    "url", Store.M + "/app/" + b.page + ".html"));
        }
        return ok(map("focus", focusList(q.s.focus, "focus"), "four_button", buttons,
                "first_ad", popupAd(q.s, "first_ad"), "down_ad", popupAd(q.s, "down_ad"),
                "news_ad", popupAd(q.s, "news_ad"), "top_ad", popupAd(q.s, "top_ad"),
                "hotNewsData", ApiServer.page(feed, q.page("page"), 10)));
    }

    /** One category tab: data is the list itself. */
    static Object storyList(ApiServer.Req q) {
        String type = q.get("storyType");
        List<Store.Story> list = new ArrayList<>();
        for (Store.Story s : q.s.stories) {
            if (!s.storyType.isEmpty() && s.storyType.equals(type)) list.add(s);
        }
        list.sort(Comparator.comparing((Store.Story s) -> s.story_date).reversed());
        List<Object> out = new ArrayList<>();
        for (Store.Story s : ApiServer.page(list, q.page("page"), 10)) {
            Map<String, Object> item = storyItem(s);
            item.put("type", "story");
            out.add(item);
        }
        return ok(out);
    }

    /** New-car calendar from the newCar stories that name a car series: year, month, then stories. */
    static Object newCar(ApiServer.Req q) {
        List<Store.Story> list = new ArrayList<>();
        for (Store.Story s : q.s.stories) {
            if ("newCar".equals(s.storyType) && !s.bseries_id.isEmpty()) list.add(s);
        }
        list.sort(Comparator.comparing((Store.Story s) -> s.story_date).reversed());
        Map<String, Map<String, List<Object>>> years = new LinkedHashMap<>();
        for (Store.Story s : list) {
            String y = s.story_date.substring(0, 4);
            String m = String.valueOf(Integer.parseInt(s.story_date.substring(5, 7)));
            String d = String.valueOf(Integer.parseInt(s.story_date.substring(8, 10)));
            years.computeIfAbsent(y, k -> new LinkedHashMap<>()).computeIfAbsent(m, k -> new ArrayList<>())
                    .add(map("storyid", Integer.parseInt(s.id), "title", s.title, "title_pic1", Store.storyPic(s, 1),
                            "author", s.author, "story_date", s.story_date, "bseries_id", s.bseries_id,
                            "pub", m + "月" + d + "日", "storyUrl", Store.storyUrl(s.id),
                            "priceUrl", Store.bseriesUrl(s.bseries_id)));
        }
        List<Object> yearList = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<Object>>> y : years.entrySet()) {
            List<Object> months = new ArrayList<>();
            for (Map.Entry<String, List<Object>> m : y.getValue().entrySet()) {
                months.add(map("value", m.getKey(), "newcar", m.getValue()));
            }
            yearList.add(map("value", y.getKey(), "months", months));
        }
        return ok(map("year", yearList));
    }

    // ---- videos and live shows ----
    static Map<String, Object> videoItem(Store s, Store.Video v) {
        String column = "";
        for (Store.VideoColumn c : s.video_columns) {
            if (c.cid.equals(v.column_id)) column = c.name;
        }
        return map("id", v.id, "title", v.title, "title_pic1", Store.img("video_" + v.id), "column_id", v.column_id,
                "time", v.time, "view_count", v.view_count, "base_count", v.base_count,
                "publish_time", v.publish_time.substring(0, 10), "url", Store.videoUrl(v.id), "vedio_type", column,
                "share", videoShare(v));
    }

    private static List<Store.Video> videosBy(Store s, String cid, boolean hot) {
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video v : s.videos) {
            if (cid.isEmpty() || v.column_id.equals(cid)) list.add(v);
        }
        if (hot) {
            list.sort(Comparator.comparingLong((Store.Video v) -> Long.parseLong(v.base_count)).reversed());
        } else {
            list.sort(Comparator.comparing((Store.Video v) -> v.publish_time).reversed());
        }
        return list;
    }

    static Object videoHome(ApiServer.Req q) {
        List<Object> config = new ArrayList<>();
        for (Store.VideoColumn c : q.s.video_columns) {
            config.add(map("cid", c.cid, "name", c.name, "url", "", "type", ""));
        }
        List<Object> list = new ArrayList<>();
        for (Store.Video v : ApiServer.page(videosBy(q.s, "", false), q.page("page"), 6)) list.add(videoItem(q.s, v));
        return ok(map("focus", focusList(q.s.video_focus, "vfocus"), "config", config, "vedio_list", list));
    }

    /** One video column: data is the list itself; order=hot sorts by play count. */
    static Object videoColumn(ApiServer.Req q) {
        List<Object> list = new ArrayList<>();
        for (Store.Video v : ApiServer.page(videosBy(q.s, q.get("cid"), "hot".equals(q.get("order"))), q.page("page"), 6)) {
            list.add(videoItem(q.s, v));
        }
        return ok(list);
    }

    static Map<String, Object> liveItem(Store s, Store.Live l) {
        return map("id", l.id, "cid", l.cid, "title", l.title, "anchor", l.anchor, "base_count", l.base_count,
                "columns", l.columns, "title_pic", Store.img("live_" + l.id), "status", l.status,
                "platform", l.platform, "url", s.liveUrl(l), "publish_time", l.publish_time.substring(0, 10));
    }

    private static List<Store.Live> livesByDate(Store s) {
        List<Store.Live> list = new ArrayList<>(s.lives);
        list.sort(Comparator.comparing((Store.Live l) -> l.publish_time).reversed());
        return list;
    }

    /** All live shows, newest first; is_show says whether a next page exists. */
    static Object newLive(ApiServer.Req q) {
        List<Store.Live> all = livesByDate(q.s);
        int page = q.page("page");
        List<Object> list = new ArrayList<>();
        for (Store.Live l : ApiServer.page(all, page, 6)) list.add(liveItem(q.s, l));
        return ok(map("is_show", all.size() > page * 6 ? "yes" : "no", "vedio_list", list));
    }

    /** Past shows (回看) of a column; data is null when the page is empty. */
    static Object lastLive(ApiServer.Req q) {
        String cid = q.get("cid");
        int size = 6;
        try {
            size = Math.max(1, Integer.parseInt(q.get("pagesize")));
        } catch (NumberFormatException ignored) {
        }
        List<Store.Live> past = new ArrayList<>();
        for (Store.Live l : livesByDate(q.s)) {
            if ("回看".equals(l.status) && (cid.isEmpty() || cid.equals(l.cid))) past.add(l);
        }
        List<Object> list = new ArrayList<>();
        for (Store.Live l : ApiServer.page(past, q.page("page"), size)) list.add(liveItem(q.s, l));
        return ok(list.isEmpty() ? null : map("columnData", list));
    }

    /** Activities, newest first: data is the list itself. */
    static Object activities(ApiServer.Req q) {
        List<Store.Activity> all = new ArrayList<>(q.s.activities);
        all.sort(Comparator.comparing((Store.Activity a) -> a.publish_time).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.Activity a : ApiServer.page(all, q.page("page"), 10)) {
            list.add(map("id", a.id, "title", a.title, "time", a.time, "title_pic1", Store.img("active_" + a.id),
                    "is_end", a.is_end, "url", Store.activityUrl(a), "share", share(q.s, "active", a.id)));
        }
        return ok(list);
    }

    // ---- search ----
    /** Each word of the keyword (words part at spaces) stands somewhere in the text. */
    private static boolean matches(String text, String keyword) {
        if (text == null) return false;
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : keyword.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!lower.contains(word)) return false;
        }
        return true;
    }

    /**
     * One reply for all three search tabs: stories (filtered by story_type unless 0), car series
     * and videos whose title holds each word of the keyword, each paged by storyPage. An empty keyword finds
     * nothing and only the hot lists are filled.
     */
    static Object search(ApiServer.Req q) {
        String keyword = q.get("keyword");
        String storyType = q.get("story_type");
        int page = q.page("storyPage");
        List<Store.Story> stories = new ArrayList<>();
        List<Store.Bseries> series = new ArrayList<>();
        List<Store.Video> videos = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (Store.Story s : q.s.stories) {
                if (matches(s.title, keyword) && (storyType.isEmpty() || storyType.equals("0") || storyType.equals(s.story_type))) {
                    stories.add(s);
                }
            }
            for (Store.Bseries b : q.s.bseries) {
                if (matches(b.name, keyword)) series.add(b);
            }
            for (Store.Video v : q.s.videos) {
                if (matches(v.title, keyword)) videos.add(v);
            }
        }
        stories.sort(Comparator.comparing((Store.Story s) -> s.story_date).reversed());
        series.sort(Comparator.comparingInt((Store.Bseries b) -> b.pv).reversed());
        videos.sort(Comparator.comparing((Store.Video v) -> v.publish_time).reversed());

        List<Object> storyItems = new ArrayList<>();
        for (Store.Story s : ApiServer.page(stories, page, 10)) {
            storyItems.add(map("story_id", s.id, "title", s.title, "shorttitle", s.title, "source", s.source,
                    "source_id", "", "story_date", s.story_date.substring(0, 10), "short_summary", s.short_summary,
                    "title_pic2", Store.storyPic(s, 1), "url", Store.storyUrl(s.id), "top", "0"));
        }
        List<Object> seriesItems = new ArrayList<>();
        for (Store.Bseries b : ApiServer.page(series, page, 10)) seriesItems.add(CarApi.bseriesItem(b, b.bseries_id));
        List<Object> videoItems = new ArrayList<>();
        for (Store.Video v : ApiServer.page(videos, page, 10)) videoItems.add(videoItem(q.s, v));

        String[] colours = {"f85c5a", "5a93f3", "24d0c5", "fdaf3f", "7f99fb", "34bce9"};
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < q.s.tag_hot.size(); i++) {
            tags.add(map("title", q.s.tag_hot.get(i), "shorttitle", q.s.tag_hot.get(i), "color", colours[i % colours.length],
                    "is_ad", "no", "time", "", "act_date", "", "userid", ""));
        }
        List<Object> hot = new ArrayList<>();
        List<Store.Story> byPv = new ArrayList<>(q.s.homeStories());
        byPv.sort(Comparator.comparingInt((Store.Story s) -> s.pv).reversed());
        for (Store.Story s : byPv.subList(0, Math.min(5, byPv.size()))) {
            hot.add(map("title", s.title, "author", s.author, "title_pic1", Store.storyPic(s, 1), "url", Store.storyUrl(s.id),
                    "time", s.story_date.substring(0, 10), "is_ad", "no", "act_date", "", "userid", ""));
        }
        return ok(map("story", storyItems, "bseries", seriesItems, "vedio", videoItems, "tagHotArr", tags,
                "storyHotArr", hot, "search_ad", map("alt", "", "img", "", "url", "")));
    }

    // ---- car club ----
    /** Car-club stories of one column (id empty or "null": all), 6 a page, with the user's flags. */
    static Object netCafe(ApiServer.Req q) {
        String column = q.get("id");
        boolean all = column.isEmpty() || column.equals("null");
        List<Store.Story> list = new ArrayList<>();
        for (Store.Story s : q.s.stories) {
            if (!s.column_id.isEmpty() && (all || s.column_id.equals(column))) list.add(s);
        }
        list.sort(Comparator.comparing((Store.Story s) -> s.story_date).reversed());
        String uid = q.userId();
        Store.User account = q.account();
        List<Object> items = new ArrayList<>();
        for (Store.Story s : ApiServer.page(list, q.page("page"), 6)) {
            Store.WkColumn c = q.s.wkColumn(s.column_id);
            items.add(map("id", s.id, "title", s.title, "story_date", s.story_date.substring(0, 10),
                    "column_id", s.column_id, "short_summary", s.short_summary,
                    "title_pic1", Store.storyPic(s, 1), "title_pic2", Store.storyPic(s, 2),
                    "columns", c == null ? "" : c.columns, "columnscolor", c == null ? "5a93f3" : c.color,
                    "islike", q.s.liked(uid, "story", s.id) ? "yes" : "no",
                    "islike_count", String.valueOf(s.like_count),
                    "collection", account != null && q.s.collected(account.id, "story", s.id) ? "yes" : "no",
                    "pv", s.pv, "url", Store.storyUrl(s.id), "share", share(q.s, "story", s.id)));
        }
        return map("code", 200, "status", "succ", "message", "ok",
                "data", map("version", q.s.data_versions.get("wkVersion"), "wkdata", items));
    }

    static Object netCafeColumns(ApiServer.Req q) {
        List<Object> columns = new ArrayList<>();
        for (Store.WkColumn c : q.s.wk_columns) {
            columns.add(map("id", c.id, "columns", c.columns, "img", Store.img("wkcol_" + c.id + "_200x200")));
        }
        return ok(map("version", q.s.data_versions.get("navigationVersion"), "column", columns));
    }
}
