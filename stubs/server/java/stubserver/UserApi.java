// Stands in for the app's API server: the c=user routes (device, session, accounts, third-party
// binding, profile, feedback, collections, like/collection state and share info).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.ApiServer.err;
import static stubserver.ApiServer.map;
import static stubserver.ApiServer.needLogin;
import static stubserver.ApiServer.ok;

public class UserApi {

    private static final List<String> PLATFORMS = Arrays.asList("qq", "weixin", "sina");
    private static final List<String> COLLECT_TYPES = Arrays.asList("story", "bseries", "model");

    static void register(Map<String, ApiServer.Route> r) {
        r.put("user/device", UserApi::device);
        r.put("user/reconnect", UserApi::reconnect);
        r.put("user/code", UserApi::code);
        r.put("user/reg", UserApi::reg);
        r.put("user/login", UserApi::login);
        r.put("user/info", UserApi::info);
        r.put("user/forgotPassword_f", UserApi::forgotPassword);
        r.put("user/bind", UserApi::bind);
        r.put("user/bind_plant", UserApi::bindPlant);
        r.put("user/is_bind", UserApi::isBind);
        r.put("user/bind_phone", UserApi::bindPhone);
        r.put("user/editInfo", UserApi::editInfo);
        r.put("user/perfect_info", UserApi::perfectInfo);
        r.put("user/recommend", UserApi::recommend);
        r.put("user/collectionList", UserApi::collectionList);
        r.put("user/addCollection", UserApi::addCollection);
        r.put("user/delCollection", UserApi::delCollection);
        r.put("user/islikeVScollection", UserApi::likeAndCollection);
        r.put("user/share", UserApi::share);
    }

    private static Object sessionData(ApiServer.Req q) {
        return map("user_id", q.session.user_id, "session_id", q.session.sid);
    }

    /** Same device_id, same anonymous user; a new session each time. */
    static Object device(ApiServer.Req q) {
        String deviceId = q.get("device_id");
        if (deviceId.isEmpty()) return err(1004, "缺少设备信息");
        Store.User anon = null;
        for (Store.User u : q.s.users) {
            if (u.anonymous && u.device_id.equals(deviceId)) anon = u;
        }
        if (anon == null) {
            anon = q.s.addUser();
            anon.anonymous = true;
            anon.device_id = deviceId;
            anon.name = "游客";
        }
        q.startSession(anon.id, deviceId);
        return ok(sessionData(q));
    }

    /** A new session for user_id (logged in or anonymous); data is the sid. */
    static Object reconnect(ApiServer.Req q) {
        Store.User u = q.s.user(q.get("user_id"));
        if (u == null) return err(1008, "用户不存在");
        q.startSession(u.id, q.get("device_id"));
        return ok(q.session.sid);
    }

    static Object code(ApiServer.Req q) {
        String phone = q.get("phone");
        if (!phone.matches("\\d{11}")) return err(1004, "请输入正确的手机号");
        String code = q.s.newCode();
        q.s.codes.put(phone, code);
        // the text message the phone would get; whoever runs the app reads the code here
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        Map<String, Object> reply = ok("");
        reply.put("message", "验证码已发送");
        return reply;
    }

    private static boolean codeOk(ApiServer.Req q, String phone) {
        String code = q.get("ver_code");
        return !code.isEmpty() && code.equals(q.s.codes.get(phone));
    }

    static Object reg(ApiServer.Req q) {
        String phone = q.get("phone");
        String passwd = q.get("passwd");
        if (!phone.matches("\\d{11}")) return err(1004, "请输入正确的手机号");
        if (passwd.isEmpty()) return err(1004, "请输入密码");
        if (!codeOk(q, phone)) return err(1006, "验证码错误");
        if (q.s.userByPhone(phone) != null) return err(1007, "该手机号已注册");
        Store.User u = q.s.addUser();
        u.phone = phone;
        u.passwd = passwd;
        u.name = "车友" + phone.substring(phone.length() - 4);
        return ok(u.id);
    }

    static Object login(ApiServer.Req q) {
        Store.User u = q.s.userByPhone(q.get("phone"));
        if (u == null || !u.passwd.equals(q.get("passwd")) || u.passwd.isEmpty()) {
            return err(1002, "账号或密码错误");
        }
        q.startSession(u.id, q.get("device_id"));
        return ok(sessionData(q));
    }

    /** The session's account under "userinfo" (not "data"). */
    static Object info(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return needLogin();
        Map<String, Object> reply = map("code", 200, "status", "succ", "message", "ok");
        reply.put("userinfo", userInfo(u));
        return reply;
    }

    static Map<String, Object> userInfo(Store.User u) {
        return map("id", u.id, "name", u.name, "photo", Store.userPhoto(u), "gender", u.gender,
                "phone", u.phone, "login_pwd", "");
    }

    static Object forgotPassword(ApiServer.Req q) {
        String phone = q.get("phone");
        Store.User u = q.s.userByPhone(phone);
        if (u == null) return err(1008, "该手机号未注册");
        if (!codeOk(q, phone)) return err(1006, "验证码错误");
        if (q.get("passwd").isEmpty()) return err(1004, "请输入密码");
        u.passwd = q.get("passwd");
        return ok("");
    }

    /** Third-party login: the user bound to (bing_type, open_id), or a new one without a phone. */
    static Object bind(ApiServer.Req q) {
        String type = q.get("bing_type");
        String openId = q.get("open_id");
        if (!PLATFORMS.contains(type) || openId.isEmpty()) return err(1004, "授权信息有误");
        Store.User u = q.s.userByBind(type, openId);
        if (u == null) {
            u = q.s.addUser();
            String tail = openId.length() > 4 ? openId.substring(openId.length() - 4) : openId;
            u.name = ("qq".equals(type) ? "QQ用户" : "weixin".equals(type) ? "微信用户" : "微博用户") + tail;
            u.binds.put(type, openId);
        }
        q.startSession(u.id, q.get("device_id"));
        Map<String, Object> data = map("user_id", u.id, "session_id", q.session.sid,
                "is_bind", u.phone.isEmpty() ? "no" : "yes");
        return ok(data);
    }

    static Object bindPlant(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return needLogin();
        String type = q.get("bing_type");
        String openId = q.get("open_id");
        if (!PLATFORMS.contains(type) || openId.isEmpty()) return err(1004, "授权信息有误");
        Store.User other = q.s.userByBind(type, openId);
        if (other != null && other != u) return err(1004, "该账号已绑定其他用户");
        u.binds.put(type, openId);
        Map<String, Object> reply = ok("");
        reply.put("message", "绑定成功");
        return reply;
    }

    static Object isBind(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return needLogin();
        Map<String, Object> data = map();
        for (String p : new String[]{"sina", "qq", "weixin"}) {
            data.put(p, u.binds.containsKey(p) ? "yes" : "no");
        }
        return ok(data);
    }

    /**
     * Sets the phone of the session's account. When the phone belongs to another account, the
     * platform binding moves there and the session then belongs to that account.
     */
    static Object bindPhone(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return needLogin();
        String phone = q.get("phone");
        if (!phone.matches("\\d{11}")) return err(1004, "请输入正确的手机号");
        if (!codeOk(q, phone)) return err(1006, "验证码错误");
        Store.User owner = q.s.userByPhone(phone);
        if (owner != null && owner != u) {
            String source = q.get("source");
            for (String p : PLATFORMS) {
                if (u.binds.containsKey(p) && (source.isEmpty() || source.equals(p))) {
                    owner.binds.put(p, u.binds.remove(p));
                }
            }
            q.session.user_id = owner.id;
        } else {
            u.phone = phone;
        }
        return ok("");
    }

    static Object editInfo(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return needLogin();
        if (!q.get("user_id").isEmpty() && !q.get("user_id").equals(u.id)) return err(1004, "用户信息不匹配");
        String value = q.get("editInfoPro");
        switch (q.get("editInfo")) {
            case "name":
                if (value.isEmpty()) return err(1004, "昵称不能为空");
                u.name = value;
                break;
            case "gender":
                u.gender = value;
                break;
            default:
                return err(1004, "参数错误");
        }
        return ok("");
    }

    /** Completes a just-registered account (not logged in yet): its nickname. */
    static Object perfectInfo(ApiServer.Req q) {
        Store.User u = q.s.user(q.get("user_id"));
        if (u == null) return err(1008, "用户不存在");
        if (q.get("name").isEmpty()) return err(1004, "昵称不能为空");
        u.name = q.get("name");
        return ok("");
    }

    static Object recommend(ApiServer.Req q) {
        String text = q.get("recommend");
        if (text.isEmpty()) return err(1004, "请输入反馈内容");
        String uid = q.userId();
        q.s.feedback.add(Map.of("user_id", uid == null ? "" : uid, "recommend", text, "time", Store.now()));
        return ok("");
    }

    // ---- collections ----
    static Object collectionList(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return needLogin();
        String type = q.get("type").isEmpty() ? "story" : q.get("type");
        List<Store.Collection> mine = new ArrayList<>();
        for (Store.Collection c : q.s.collections) {
            if (c.user_id.equals(u.id) && c.type.equals(type)) mine.add(c);
        }
        mine.sort(Comparator.comparing((Store.Collection c) -> c.add_date).reversed());
        List<Object> items = new ArrayList<>();
        for (Store.Collection c : ApiServer.page(mine, q.page("page"), 10)) {
            if (type.equals("story")) {
                Store.Story s = q.s.story(c.type_id);
                if (s == null) continue;
                items.add(map("id", s.id, "title", s.title, "author", s.author, "add_date", c.add_date.substring(0, 10),
                        "title_pic1", Store.storyPic(s, 1), "url", Store.storyUrl(s.id)));
            } else if (type.equals("bseries")) {
                Store.Bseries b = q.s.bseries(c.type_id);
                if (b != null) items.add(CarApi.bseriesItem(b, b.bseries_id));
            } else {
                Store.CarModel m = q.s.model(c.type_id);
                Store.Bseries b = m == null ? null : q.s.bseries(m.bseries_id);
                if (b == null) continue;
                Map<String, Object> item = CarApi.bseriesItem(b, m.model_id);
                item.put("showname", b.name + " " + m.m_name);
                item.put("minprice", m.minprice);
                item.put("maxprice", m.maxprice);
                item.put("url", Store.modelUrl(m.model_id));
                item.put("model_id", m.model_id);
                items.add(item);
            }
        }
        return ok(items);
    }

    private static boolean exists(Store s, String type, String id) {
        switch (type) {
            case "story":
                return s.story(id) != null;
            case "bseries":
                return s.bseries(id) != null;
            default:
                return s.model(id) != null;
        }
    }

    static Object addCollection(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return needLogin();
        String type = q.get("type");
        String id = q.get("type_id");
        if (!COLLECT_TYPES.contains(type)) return err(1004, "参数错误");
        if (!exists(q.s, type, id)) return err(1008, "内容不存在");
        if (!q.s.collected(u.id, type, id)) {
            Store.Collection c = new Store.Collection();
            c.user_id = u.id;
            c.type = type;
            c.type_id = id;
            c.add_date = Store.now();
            q.s.collections.add(c);
        }
        Map<String, Object> reply = ok("");
        reply.put("message", "收藏成功");
        return reply;
    }

    static Object delCollection(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return needLogin();
        String type = q.get("type");
        if (!COLLECT_TYPES.contains(type)) return err(1004, "参数错误");
        List<String> ids = Arrays.asList(q.get("type_id").split("\\s*,\\s*"));
        q.s.collections.removeIf(c -> c.user_id.equals(u.id) && c.type.equals(type) && ids.contains(c.type_id));
        Map<String, Object> reply = ok("");
        reply.put("message", "取消收藏成功");
        return reply;
    }

    /** Like and collection state of one item for the session's user, with counts and share info. */
    static Object likeAndCollection(ApiServer.Req q) {
        String type = q.get("type").isEmpty() ? "story" : q.get("type");
        String id = q.get("type_id");
        String uid = q.userId();
        Map<String, Object> share = ContentApi.share(q.s, type, id);
        if (share == null) return err(1008, "内容不存在");
        String likeCount;
        String comments = "0";
        if (type.equals("story")) {
            likeCount = String.valueOf(q.s.story(id).like_count);
            comments = String.valueOf(q.s.commentCount(id));
        } else {
            int n = 0;
            for (String like : q.s.likes) {
                if (like.endsWith("|" + type + "|" + id)) n++;
            }
            likeCount = String.valueOf(n);
        }
        Store.User account = q.account();
        return ok(map("iscollection", account != null && q.s.collected(account.id, type, id) ? "yes" : "no",
                "islike", q.s.liked(uid, type, id) ? "yes" : "no", "islikecount", likeCount,
                "count_comments", comments, "share", share));
    }

    static Object share(ApiServer.Req q) {
        Map<String, Object> share = ContentApi.share(q.s, q.get("share_type"), q.get("id"));
        return share == null ? err(1008, "分享内容不存在") : ok(share);
    }
}
