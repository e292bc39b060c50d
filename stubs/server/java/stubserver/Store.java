// Stands in for the app's API server (http://api.autoportal.example): the in-memory state,
// seeded from stubs/server/data.json on every start.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    /** Host of the JSON API, the images and the apk. */
    public static final String API = "http://api.autoportal.example";
    /** Host of the web pages (videos, live shows, activities, ads, buttons). */
    public static final String M = "http://m.autoportal.example";
    /** Host of the article and car pages: CheckInfo.regExpUrl accepts only this host for articles. */
    public static final String STORY = "http://m.carnews.example";

    // ---- seed shapes (field name = key in data.json) ----
    public static class User {
        public String id, phone = "", passwd = "", name = "", gender = "", device_id = "";
        public Map<String, String> binds = new LinkedHashMap<>();
        /** System notices this user deleted from the list (notices and messages take ids from one sequence). */
        public Set<String> deleted_notices = new HashSet<>();
        public boolean anonymous;
    }

    public static class Story {
        public String id, title, author, source, story_date, storyType = "", story_type = "0", home = "";
        public String bseries_id = "", column_id = "", short_summary = "";
        public int pics, pv, like_count;
        public List<String> content = new ArrayList<>();
    }

    public static class HomeAd {
        public String id, type, title, date;
        public int position;
    }

    /** One of the home feed's four popup ads (first_ad, top_ad, down_ad, news_ad), by its key. */
    public static class PopupAd {
        public String id, title;
    }

    public static class Focus {
        public String type, ref, alt;
    }

    public static class Button {
        public String id, name, page;
    }

    public static class VideoColumn {
        public String cid, name;
    }

    public static class Video {
        public String id, title, column_id, time, view_count, base_count, publish_time;
        public boolean home;
    }

    public static class Live {
        public String id, cid, title, anchor, base_count, columns, status, platform, publish_time, ref = "";
    }

    public static class Activity {
        public String id, title, time, is_end, publish_time;
    }

    public static class WkColumn {
        public String id, columns, color;
    }

    public static class Brand {
        public int id;
        public String signname, initial;
        public boolean hot;
        /** The brand's ad in its series drawer (its text), or "" for none. */
        public String ad = "";
    }

    public static class Bseries {
        public String bseries_id, factory, name, minprice, maxprice, salestate;
        public int brand_id, pv;
        public String level, country_type, gear_box, drive, fuel, emission, purpose, displacement_ml,
                car_door_num, logo_positioning;
        public List<String> trait = new ArrayList<>();
    }

    public static class CarModel {
        public String model_id, bseries_id, m_name, model_year, minprice, maxprice;
    }

    public static class Comment {
        public String id, story_id, user_id, parent_id = "", re_id = "", content, add_time, status = "normal";
        public int like_count;
    }

    public static class Message {
        public String id, to_user, from_user, comment_id, comm_id, story_id, create_time;
        public boolean read, deleted;
    }

    public static class SysMessage {
        public String id, title, content, create_time;
    }

    public static class Collection {
        public String user_id, type, type_id, add_date;
    }

    public static class AppVersion {
        public int version;
        public List<String> text = new ArrayList<>();
        public String download;
    }

    public static class Guide {
        public String type, ref, alt;
    }

    public static class AppShare {
        public String title, intro;
    }

    public static class Session {
        public String sid, user_id, device_id, created;
    }

    // ---- state (lists as loaded from data.json, then changed by the write endpoints) ----
    public AppVersion app_version;
    public Map<String, String> data_versions = new LinkedHashMap<>();
    public Guide guide;
    public AppShare app_share;
    public List<User> users = new ArrayList<>();
    public List<Story> stories = new ArrayList<>();
    public List<HomeAd> home_ads = new ArrayList<>();
    public Map<String, PopupAd> popup_ads = new LinkedHashMap<>();
    public List<Focus> focus = new ArrayList<>();
    public List<Button> four_button = new ArrayList<>();
    public List<VideoColumn> video_columns = new ArrayList<>();
    public List<Focus> video_focus = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();
    public List<Live> lives = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();
    public List<WkColumn> wk_columns = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public List<Bseries> bseries = new ArrayList<>();
    public List<CarModel> models = new ArrayList<>();
    public JsonObject car_config;
    public List<Comment> comments = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<SysMessage> system_messages = new ArrayList<>();
    public List<Collection> collections = new ArrayList<>();
    public List<String> tag_hot = new ArrayList<>();

    // not seeded
    public transient Map<String, Session> sessions = new HashMap<>();
    /** sms codes by phone */
    public transient Map<String, String> codes = new HashMap<>();
    /** like keys "user_id|type|type_id" */
    public transient List<String> likes = new ArrayList<>();
    public transient List<Map<String, String>> feedback = new ArrayList<>();
    public transient List<Map<String, String>> inquiries = new ArrayList<>();
    /** routes ("c/a") that answer an unknown session id with HTTP 599 besides the user's own ones */
    public transient Set<String> session_checked = new HashSet<>();

    private transient SecureRandom random = new SecureRandom();

    public static Store load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(r, Store.class);
            s.sessions = new HashMap<>();
            s.codes = new HashMap<>();
            s.likes = new ArrayList<>();
            s.feedback = new ArrayList<>();
            s.inquiries = new ArrayList<>();
            s.session_checked = new HashSet<>();
            s.random = new SecureRandom();
            return s;
        }
    }

    // ---- helpers ----
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Next numeric id after the largest id in the list. */
    public static <T> String nextId(List<T> list, java.util.function.Function<T, String> id) {
        long max = 0;
        for (T t : list) {
            try {
                max = Math.max(max, Long.parseLong(id.apply(t)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    public Session newSession(String userId, String deviceId) {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder("s_");
        for (byte x : b) {
            sid.append(String.format("%02x", x));
        }
        Session s = new Session();
        s.sid = sid.toString();
        s.user_id = userId;
        s.device_id = deviceId == null ? "" : deviceId;
        s.created = now();
        sessions.put(s.sid, s);
        return s;
    }

    public String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) return u;
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (!u.anonymous && !u.phone.isEmpty() && u.phone.equals(phone)) return u;
        }
        return null;
    }

    public User userByBind(String platform, String openId) {
        for (User u : users) {
            if (openId.equals(u.binds.get(platform))) return u;
        }
        return null;
    }

    public User addUser() {
        User u = new User();
        u.id = nextId(users, x -> x.id);
        users.add(u);
        return u;
    }

    public Story story(String id) {
        for (Story s : stories) {
            if (s.id.equals(id)) return s;
        }
        return null;
    }

    public Video video(String id) {
        for (Video v : videos) {
            if (v.id.equals(id)) return v;
        }
        return null;
    }

    public Activity activity(String id) {
        for (Activity a : activities) {
            if (a.id.equals(id) || activityUrl(a).equals(id)) return a;
        }
        return null;
    }

    public WkColumn wkColumn(String id) {
        for (WkColumn c : wk_columns) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    public Brand brand(int id) {
        for (Brand b : brands) {
            if (b.id == id) return b;
        }
        return null;
    }

    public Bseries bseries(String id) {
        for (Bseries b : bseries) {
            if (b.bseries_id.equals(id)) return b;
        }
        return null;
    }

    public CarModel model(String id) {
        for (CarModel m : models) {
            if (m.model_id.equals(id)) return m;
        }
        return null;
    }

    public Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    public boolean liked(String userId, String type, String typeId) {
        return userId != null && likes.contains(userId + "|" + type + "|" + typeId);
    }

    public boolean collected(String userId, String type, String typeId) {
        if (userId == null) return false;
        for (Collection c : collections) {
            if (c.user_id.equals(userId) && c.type.equals(type) && c.type_id.equals(typeId)) return true;
        }
        return false;
    }

    /** Visible (not deleted) comments of a story, replies included. */
    public int commentCount(String storyId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.story_id.equals(storyId) && !CommentApi.DELETED.equals(c.status)) n++;
        }
        return n;
    }

    public List<Story> homeStories() {
        List<Story> list = new ArrayList<>();
        for (Story s : stories) {
            if (!s.home.isEmpty()) list.add(s);
        }
        list.sort(Comparator.comparing((Story s) -> s.story_date).reversed());
        return list;
    }

    // ---- addresses: every url and picture points at the stand-in's own host names ----
    public static String img(String name) {
        return API + "/static/img/" + name + ".png";
    }

    public static String storyUrl(String id) {
        return STORY + "/app/story_" + id + ".html";
    }

    public static String bseriesUrl(String id) {
        return STORY + "/app/bseries_" + id + ".html";
    }

    /** Model pages sit under /ina_app/model/, which is how the app tells them from series pages. */
    public static String modelUrl(String id) {
        return STORY + "/ina_app/model/" + id + ".html";
    }

    public static String page(String kind, String id) {
        return M + "/app/" + kind + "_" + id + ".html";
    }

    public static String videoUrl(String id) {
        return page("vedio", id);
    }

    public static String activityUrl(Activity a) {
        return page("active", a.id);
    }

    public static String storyPic(Story s, int i) {
        return img("story_" + s.id + "_" + i);
    }

    /** Picture list of a story: three pictures for the three-image rows, otherwise none. */
    public static List<String> storyImgs(Story s) {
        List<String> imgs = new ArrayList<>();
        if (s.pics >= 3) {
            for (int i = 1; i <= s.pics; i++) imgs.add(storyPic(s, i));
        }
        return imgs;
    }

    public static String userPhoto(User u) {
        return u == null ? img("avatar_0_120x120") : img("avatar_" + u.id + "_120x120");
    }

    public static String focusUrl(Focus f) {
        switch (f.type) {
            case "vedio":
            case "youku":
                return videoUrl(f.ref);
            case "yizhibo":
                return page("live", f.ref);
            case "ad":
            case "special":
                return page("ad", f.ref);
            default:
                return storyUrl(f.ref);
        }
    }

    public String liveUrl(Live l) {
        if ("预告".equals(l.status)) return "";
        if ("story".equals(l.platform)) return storyUrl(l.ref);
        return page("live", l.id);
    }
}
