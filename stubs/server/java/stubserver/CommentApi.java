// Stands in for the app's API server: likes (wk/addislike), article comments and replies, reply
// notices and the message lists (my messages, system messages).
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

public class CommentApi {

    static final String DELETED = "delted";

    static void register(Map<String, ApiServer.Route> r) {
        r.put("wk/addislike", CommentApi::like);
        r.put("index/comments_story", CommentApi::commentList);
        r.put("index/comments_info", CommentApi::commentDetail);
        r.put("index/get_comments", CommentApi::addComment);
        r.put("index/focus_comments", CommentApi::newReplies);
        r.put("index/mes_list", CommentApi::myMessages);
        r.put("index/mes_system", CommentApi::systemMessages);
        r.put("index/del_message", CommentApi::deleteMessages);
    }

    /** A like by the session's user (the anonymous device user too); a second one gets 1003. */
    static Object like(ApiServer.Req q) {
        String uid = q.userId();
        if (uid == null) return needLogin();
        String type = q.get("type").isEmpty() ? "story" : q.get("type");
        String id = q.get("type_id");
        Store.Story story = type.equals("story") ? q.s.story(id) : null;
        Store.Comment comment = type.equals("comment") ? q.s.comment(id) : null;
        if ((type.equals("story") && story == null) || (type.equals("comment") && comment == null) || id.isEmpty()) {
            return err(1008, "内容不存在");
        }
        if (q.s.liked(uid, type, id)) return err(1003, "已经赞过了");
        q.s.likes.add(uid + "|" + type + "|" + id);
        if (story != null) story.like_count++;
        if (comment != null) comment.like_count++;
        Map<String, Object> reply = ok("");
        reply.put("message", "点赞成功");
        return reply;
    }

    // ---- comments ----
    static String shortTime(String time) {
        return time.length() >= 16 ? time.substring(5, 16) : time;
    }

    static Map<String, Object> commentItem(ApiServer.Req q, Store.Comment c) {
        Store.User u = q.s.user(c.user_id);
        int replies = 0;
        for (Store.Comment r : q.s.comments) {
            if (r.parent_id.equals(c.id) && !DELETED.equals(r.status)) replies++;
        }
        return map("id", c.id, "story_id", c.story_id, "user_id", c.user_id, "photo", Store.userPhoto(u),
                "name", u == null ? "" : u.name, "add_time", shortTime(c.add_time), "like", String.valueOf(c.like_count),
                "replay", String.valueOf(replies), "content", c.content,
                "is_like", q.s.liked(q.userId(), "comment", c.id) ? "yes" : "no", "status", c.status);
    }

    private static List<Store.Comment> newestFirst(List<Store.Comment> list) {
        list.sort(Comparator.comparing((Store.Comment c) -> c.add_time).thenComparing(c -> Long.parseLong(c.id)).reversed());
        return list;
    }

    /** Top-level comments of a story, newest first, 20 a page; count covers replies too. */
    static Object commentList(ApiServer.Req q) {
        String storyId = q.get("story_id");
        List<Store.Comment> top = new ArrayList<>();
        for (Store.Comment c : q.s.comments) {
            if (c.story_id.equals(storyId) && c.parent_id.isEmpty()) top.add(c);
        }
        List<Object> items = new ArrayList<>();
        for (Store.Comment c : ApiServer.page(newestFirst(top), q.page("page"), 20)) items.add(commentItem(q, c));
        return ok(map("count", String.valueOf(q.s.commentCount(storyId)), "data", items));
    }

    /**
     * One top comment (first) and its replies, newest first, 20 a page. comm_count is the story's
     * comment count (as count in the list): the thread screen posts it as the story's count, which
     * the article and the list show too.
     */
    static Object commentDetail(ApiServer.Req q) {
        Store.Comment top = q.s.comment(q.get("id"));
        if (top == null || !top.parent_id.isEmpty()) return err(1008, "评论不存在");
        List<Store.Comment> replies = new ArrayList<>();
        for (Store.Comment c : q.s.comments) {
            if (c.parent_id.equals(top.id)) replies.add(c);
        }
        List<Object> items = new ArrayList<>();
        for (Store.Comment c : ApiServer.page(newestFirst(replies), q.page("page"), 20)) items.add(commentItem(q, c));
        return ok(map("comm_count", String.valueOf(q.s.commentCount(top.story_id)), "first", commentItem(q, top),
                "replay", items));
    }

    /**
     * A new comment (content, story_id), or a reply (plus comment_id of the top comment and re_id
     * of the user replied to, who then gets a message). Needs an account: 1005 otherwise.
     */
    static Object addComment(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return err(1005, "请先登录");
        String content = q.get("content");
        if (content.isEmpty()) return err(1004, "评论内容不能为空");
        Store.Story story = q.s.story(q.get("story_id"));
        if (story == null) return err(1008, "文章不存在");
        Store.Comment top = null;
        if (!q.get("comment_id").isEmpty()) {
            top = q.s.comment(q.get("comment_id"));
            if (top != null && !top.parent_id.isEmpty()) top = q.s.comment(top.parent_id);
            if (top == null || DELETED.equals(top.status)) return err(1008, "评论不存在");
        }
        Store.Comment c = new Store.Comment();
        c.id = Store.nextId(q.s.comments, x -> x.id);
        c.story_id = story.id;
        c.user_id = u.id;
        c.parent_id = top == null ? "" : top.id;
        c.re_id = top == null ? "" : q.get("re_id");
        c.content = content;
        c.add_time = Store.now();
        q.s.comments.add(c);
        if (top != null && !c.re_id.isEmpty() && !c.re_id.equals(u.id) && q.s.user(c.re_id) != null) {
            Store.Message m = new Store.Message();
            // one id sequence for messages and system notices: del_message gets the ids alone
            List<String> ids = new ArrayList<>();
            for (Store.Message x : q.s.messages) ids.add(x.id);
            for (Store.SysMessage x : q.s.system_messages) ids.add(x.id);
            m.id = Store.nextId(ids, x -> x);
            m.to_user = c.re_id;
            m.from_user = u.id;
            m.comment_id = c.id;
            m.comm_id = top.id;
            m.story_id = story.id;
            m.create_time = c.add_time;
            q.s.messages.add(m);
        }
        Map<String, Object> reply = ok(c.id);
        reply.put("message", "评论成功");
        return reply;
    }

    // ---- messages ----
    private static List<Store.Message> inbox(Store s, String uid) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : s.messages) {
            if (m.to_user.equals(uid) && !m.deleted) list.add(m);
        }
        list.sort(Comparator.comparing((Store.Message m) -> m.create_time).thenComparing(m -> Long.parseLong(m.id)).reversed());
        return list;
    }

    /** The comment of the receiver that the reply answers: their latest in the thread before it, else the top one. */
    private static Store.Comment repliedTo(Store s, Store.Message m, Store.Comment reply) {
        Store.Comment top = s.comment(m.comm_id);
        if (top != null && top.user_id.equals(m.to_user)) return top;
        Store.Comment best = null;
        for (Store.Comment c : s.comments) {
            if (c.parent_id.equals(m.comm_id) && c.user_id.equals(m.to_user)
                    && (reply == null || Long.parseLong(c.id) < Long.parseLong(reply.id))) {
                best = c;
            }
        }
        return best != null ? best : top;
    }

    /** Replies to the user's comments since the last check (then marked read). */
    static Object newReplies(ApiServer.Req q) {
        Store.User u = q.account();
        List<Object> items = new ArrayList<>();
        if (u != null) {
            for (Store.Message m : inbox(q.s, u.id)) {
                if (m.read) continue;
                m.read = true;
                Store.User from = q.s.user(m.from_user);
                Store.Comment reply = q.s.comment(m.comment_id);
                String text = reply == null ? "" : reply.content;
                int cut = text.indexOf("//@");
                if (cut >= 0) text = text.substring(0, cut);
                items.add(map("content", (from == null ? "车友" : from.name) + "回复了你：" + text,
                        "url", Store.storyUrl(m.story_id)));
            }
        }
        return ok(map("count", items.size(), "comments", items));
    }

    /** Replies to the user's comments, newest first, 10 a page, under data.data. */
    static Object myMessages(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return needLogin();
        List<Object> items = new ArrayList<>();
        for (Store.Message m : ApiServer.page(inbox(q.s, u.id), q.page("page"), 10)) {
            Store.User from = q.s.user(m.from_user);
            Store.Comment reply = q.s.comment(m.comment_id);
            Store.Comment mine = repliedTo(q.s, m, reply);
            items.add(map("id", m.id, "photo", Store.userPhoto(from), "name", from == null ? "" : from.name,
                    "message", reply == null ? "" : reply.content, "content", mine == null ? "" : mine.content,
                    "create_time", shortTime(m.create_time), "comm_id", m.comm_id, "story_id", m.story_id,
                    "user_id", m.from_user, "url", Store.storyUrl(m.story_id),
                    "status", reply == null ? DELETED : reply.status,
                    "mess_status", mine == null ? DELETED : mine.status));
        }
        return ok(map("data", items));
    }

    /** System notices (less those the user deleted), newest first, 10 a page, under data.list. */
    static Object systemMessages(ApiServer.Req q) {
        List<Store.SysMessage> all = new ArrayList<>(q.s.system_messages);
        Store.User u = q.account();
        if (u != null) all.removeIf(m -> u.deleted_notices.contains(m.id));
        all.sort(Comparator.comparing((Store.SysMessage m) -> m.create_time).reversed());
        List<Object> items = new ArrayList<>();
        for (Store.SysMessage m : ApiServer.page(all, q.page("page"), 10)) {
            items.add(map("id", m.id, "title", m.title, "content", m.content, "url", Store.page("notice", m.id),
                    "pic", Store.img("notice_" + m.id), "create_time", m.create_time.substring(0, 10)));
        }
        return ok(map("list", items));
    }

    static Object deleteMessages(ApiServer.Req q) {
        Store.User u = q.account();
        if (u == null) return needLogin();
        List<String> ids = Arrays.asList(q.get("id").split("\\s*,\\s*"));
        for (Store.Message m : q.s.messages) {
            if (m.to_user.equals(u.id) && ids.contains(m.id)) m.deleted = true;
        }
        for (Store.SysMessage m : q.s.system_messages) {
            if (ids.contains(m.id)) u.deleted_notices.add(m.id);
        }
        Map<String, Object> reply = ok("");
        reply.put("message", "删除成功");
        return reply;
    }
}
