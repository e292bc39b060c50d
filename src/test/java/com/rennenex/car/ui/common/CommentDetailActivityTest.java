/*
 * Robolectric tests that drive the comment thread screen the way a user reaches it: load an
 * article, open its comment list, tap a row or its reply count, then read, reply, like or get sent
 * to login. One API server serves the whole class, and setUp and tearDown call ArticleTestSupport
 * around each test. Assertions compare the text on screen with the server's Store, so counts on
 * the article, list and thread screens can be checked against the stored data after each action.
 * The static helpers find rows by their text, read views by id and idle the app until a condition
 * holds.
 */
package com.rennenex.car.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.ui.login.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.Store;

import static com.rennenex.car.ui.common.ArticleTestSupport.PASSWORD;
import static com.rennenex.car.ui.common.ArticleTestSupport.commentBox;
import static com.rennenex.car.ui.common.ArticleTestSupport.comments;
import static com.rennenex.car.ui.common.ArticleTestSupport.follow;
import static com.rennenex.car.ui.common.ArticleTestSupport.logIn;
import static com.rennenex.car.ui.common.ArticleTestSupport.loaded;
import static com.rennenex.car.ui.common.ArticleTestSupport.publish;
import static com.rennenex.car.ui.common.ArticleTestSupport.row;
import static com.rennenex.car.ui.common.ArticleTestSupport.rowText;
import static com.rennenex.car.ui.common.ArticleTestSupport.rows;
import static com.rennenex.car.ui.common.ArticleTestSupport.store;
import static com.rennenex.car.ui.common.ArticleTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A comment's thread (jobs 37-40), opened from the comment list or the article page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {
    /**
     * Text of the head comment, used to find its row on both the list and the thread screens.
     */
    private static final String COMMENT_1 = "新A4L的外观更运动了，价格也合适";
    private static final String REPLY_2 = "同感，准备去店里看看//@车友小王：新A4L的外观更运动了，价格也合适";

    /**
     * Started once for the class and stopped after its last test, so every test in between talks
     * to the same server.
     */
    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void setUp() {
        ArticleTestSupport.startApp();
    }

    @After
    public void tearDown() {
        ArticleTestSupport.closeAll();
    }

    /** The screen a list row (or its reply count) opened, loaded. */
    private static CommentDetailActivity thread(CommentListActivity list) {
        // Rows come from the server after the screen starts, so the helper idles until the adapter
        // holds at least one item; reading rows earlier would find none and row lookups would
        // fail.
        CommentDetailActivity detail = follow(list, CommentDetailActivity.class);
        AppTestSupport.idleUntil(() -> rows(detail).getAdapter().getItemCount() > 0);
        return detail;
    }

    /**
     * The newest stored comment, the one a publish just appended; with an empty list the index
     * would be -1 and get would throw.
     */
    private static Store.Comment lastComment() {
        return store().comments.get(store().comments.size() - 1);
    }

    @Test
    public void readACommentThread() {
        ArticledDetailActivity article = loaded("1");
        CommentListActivity list = comments(article);
        View row = row(rows(list), COMMENT_1);
        // The reply count is read from the list row before the tap, so the thread's title can be
        // checked against it: a row showing 2 must give a title of 2 followed by the reply suffix.
        String replies = rowText(row, R.id.tv_comment_count);
        row.performClick();
        CommentDetailActivity detail = thread(list);
        assertEquals(replies + "条回复", text(detail, R.id.activity_title));
        assertEquals("车友小王", rowText(row(rows(detail), COMMENT_1), R.id.tv_user_name));
        assertEquals("车友阿丽", rowText(row(rows(detail), REPLY_2), R.id.tv_user_name));
        // the story's comment count stays the same on the three screens
        String count = String.valueOf(store().commentCount("1"));
        assertEquals(count, text(detail, R.id.tv_commetn_count));
        // The list shows the count inside its title label rather than on its own.
        assertEquals("评论列表(" + count + ")", text(list, R.id.activity_title));
        assertEquals(count, text(article, R.id.tv_commetn_count));
    }

    @Test
    public void aThreadNeedsItsCommentAndALoginToReplyOrLike() {
        // The intent carries only a comment_count extra and no comment id, so create() is expected
        // to toast the parameter error and finish at once.
        Intent in = new Intent(BaseApplication.mContext, CommentDetailActivity.class).putExtra("comment_count", "1");
        ActivityController<CommentDetailActivity> c = Robolectric.buildActivity(CommentDetailActivity.class, in).create();
        assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        // Destroys the controller so the half-created activity does not stay alive into the second
        // half of the test.
        c.destroy();

        CommentListActivity list = comments(loaded("1"));
        row(rows(list), COMMENT_1).performClick();
        CommentDetailActivity detail = thread(list);
        // Tapped while logged out: the bottom bar starts the login screen instead of opening the
        // reply box.
        detail.findViewById(R.id.ll_bottom).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Read before the tap so the unchanged count can be checked; a logged-out like also goes
        // to login and must not bump the row.
        int likes = store().comment("1").like_count;
        row(rows(detail), COMMENT_1).findViewById(R.id.btn_comment_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(String.valueOf(likes), rowText(row(rows(detail), COMMENT_1), R.id.tv_comment_like));
    }

    @Test
    public void replyToACommentAndToAReply() {
        // Logs in with the shared PASSWORD, so replies are allowed.
        logIn("13800000003", PASSWORD);
        ArticledDetailActivity article = loaded("1");
        CommentListActivity list = comments(article);
        View row = row(rows(list), COMMENT_1);
        // Parsed to an int so the expected titles can be computed: with n replies the title must
        // read n+1 after one post and n+2 after the second.
        int replies = Integer.parseInt(rowText(row, R.id.tv_comment_count));
        // Opens the thread through the reply-count area of the row rather than the row itself;
        // both paths must lead to the same thread.
        row.findViewById(R.id.ll_count).performClick();
        CommentDetailActivity detail = thread(list);

        // With no row tapped, the box is aimed at the head comment and its hint names that
        // comment's author.
        PopupWindow box = commentBox();
        assertEquals("回复：车友小王", ((EditText) box.getContentView().findViewById(R.id.edt_comment)).getHint().toString());
        publish(box, "外观确实好看");
        // Posting is asynchronous, so the test idles until the new row appears before checking
        // counts.
        AppTestSupport.idleUntil(() -> row(rows(detail), "外观确实好看") != null);
        assertEquals((replies + 1) + "条回复", text(detail, R.id.activity_title));
        // The list screen underneath updates its row's count without being reloaded.
        assertEquals(String.valueOf(replies + 1), rowText(row(rows(list), COMMENT_1), R.id.tv_comment_count));
        // The stored reply keeps the thread's head comment as parent_id; the second reply below
        // keeps the same parent but changes re_id.
        assertEquals("1", lastComment().parent_id);
        assertEquals("1", lastComment().re_id);

        // Tapping a reply row, instead of the bottom bar, retargets the box to that reply's
        // author.
        row(rows(detail), REPLY_2).performClick();
        box = commentBox();
        assertEquals("回复：车友阿丽", ((EditText) box.getContentView().findViewById(R.id.edt_comment)).getHint().toString());
        publish(box, "同去");
        // The replied-to text is cut at its own //@ marker, so quotes do not nest: only the part
        // before REPLY_2's quote follows the new marker.
        String quoted = "同去//@车友阿丽：同感，准备去店里看看";
        AppTestSupport.idleUntil(() -> row(rows(detail), quoted) != null);
        assertEquals((replies + 2) + "条回复", text(detail, R.id.activity_title));
        assertEquals(String.valueOf(replies + 2), rowText(row(rows(list), COMMENT_1), R.id.tv_comment_count));
        assertEquals("2", lastComment().re_id);
        // The newest message is the notice for this reply: it goes to the user in re_id and points
        // at the new comment's id.
        Store.Message notice = store().messages.get(store().messages.size() - 1);
        assertEquals("2", notice.to_user);
        assertEquals(lastComment().id, notice.comment_id);
        // the story's comment count follows on the article
        assertEquals(String.valueOf(store().commentCount("1")), text(article, R.id.tv_commetn_count));
    }

    @Test
    public void theBottomBarAnswersTheTopCommentAfterARowsReplyWasLeft() {
        logIn("13800000003", PASSWORD);
        CommentListActivity list = comments(loaded("1"));
        row(rows(list), COMMENT_1).performClick();
        CommentDetailActivity detail = thread(list);
        // Tapping a reply row aims the box at that reply, and cancelling closes it without
        // posting.
        row(rows(detail), REPLY_2).performClick();
        commentBox().getContentView().findViewById(R.id.tv_cancel).performClick();

        // The bottom bar must target the head comment again, so the target set by the cancelled
        // row tap must not carry over.
        detail.findViewById(R.id.ll_bottom).performClick();
        PopupWindow box = commentBox();
        assertEquals("回复：车友小王", ((EditText) box.getContentView().findViewById(R.id.edt_comment)).getHint().toString());
        publish(box, "四驱版也不错");
        AppTestSupport.idleUntil(() -> row(rows(detail), "四驱版也不错") != null);
        assertEquals("四驱版也不错", lastComment().content);
        // re_id is back to the head comment's value, not the reply's, which proves the row target
        // was dropped.
        assertEquals("1", lastComment().re_id);
    }

    @Test
    public void readAThreadOpenedFromThePage() {
        logIn("13800000002", PASSWORD);
        ArticledDetailActivity article = loaded("3");
        // Invokes the page's AppCommentsId handler with the JSON the article's web page sends: a
        // reply count, a comment id and an author name, but no user id.
        new ArticlePage(article).call("AppCommentsId", "{\"count\":\"0\",\"id\":\"5\",\"name\":\"车友小王\"}");
        CommentDetailActivity detail = follow(article, CommentDetailActivity.class);
        AppTestSupport.idleUntil(() -> rows(detail).getAdapter().getItemCount() > 0);
        // The count from the payload, "0", becomes the title without waiting for the server's
        // count.
        assertEquals("0条回复", text(detail, R.id.activity_title));
        assertEquals("车友小王", rowText(row(rows(detail), "途观L的后排空间确实大"), R.id.tv_user_name));
        PopupWindow box = commentBox();
        assertEquals("回复：车友小王", ((EditText) box.getContentView().findViewById(R.id.edt_comment)).getHint().toString());
        // the page sends no user id: the reply goes to the comment's author from the server
        publish(box, "后排确实宽敞");
        AppTestSupport.idleUntil(() -> row(rows(detail), "后排确实宽敞") != null);
        // With no user id in the payload, re_id must come from the stored author of comment 5.
        assertEquals(store().comment("5").user_id, lastComment().re_id);
    }

    @Test
    public void likeACommentOrAReply() {
        CommentListActivity list = comments(loaded("1"));
        int likes = store().comment("3").like_count;
        // Logged out, the like button starts login and the shown count stays put.
        row(rows(list), "内饰用料怎么样？有没有人试驾过").findViewById(R.id.btn_comment_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(String.valueOf(likes), rowText(row(rows(list), "内饰用料怎么样？有没有人试驾过"), R.id.tv_comment_like));

        logIn("13800000002", PASSWORD);
        // A fresh list after login, so the tap below runs with the new session.
        list = comments(loaded("1"));
        View row = row(rows(list), "内饰用料怎么样？有没有人试驾过");
        row.findViewById(R.id.btn_comment_like).performClick();
        // The row's count rises as soon as the tap is handled; the store catches up
        // asynchronously, hence the wait on the next line.
        assertEquals(String.valueOf(likes + 1), rowText(row, R.id.tv_comment_like));
        AppTestSupport.idleUntil(() -> store().comment("3").like_count == likes + 1);

        int headLikes = store().comment("1").like_count;
        int replyLikes = store().comment("2").like_count;
        row(rows(list), COMMENT_1).performClick();
        CommentDetailActivity detail = thread(list);
        row(rows(detail), COMMENT_1).findViewById(R.id.btn_comment_like).performClick();
        AppTestSupport.idleUntil(() -> store().comment("1").like_count == headLikes + 1);
        // Copied into a final local because list is reassigned below and a lambda may only capture
        // effectively final variables.
        CommentListActivity shown = list;
        // A like made in the thread also shows on the list row beneath it, once the update reaches
        // that screen.
        AppTestSupport.idleUntil(() -> String.valueOf(headLikes + 1).equals(rowText(row(rows(shown), COMMENT_1), R.id.tv_comment_like)));
        row(rows(detail), REPLY_2).findViewById(R.id.btn_comment_like).performClick();
        AppTestSupport.idleUntil(() -> store().comment("2").like_count == replyLikes + 1);
        assertEquals(String.valueOf(replyLikes + 1), rowText(row(rows(detail), REPLY_2), R.id.tv_comment_like));

        // the next read
        list = comments(loaded("1"));
        // A freshly loaded list shows the stored count, so the earlier like survived on the
        // server.
        assertEquals(String.valueOf(likes + 1), rowText(row(rows(list), "内饰用料怎么样？有没有人试驾过"), R.id.tv_comment_like));
    }

    @Test
    public void aReplyLikedEarlierShowsItsCountInRed() {
        logIn("13800000003", PASSWORD);
        // A like is stored as user id, "comment" and comment id joined by "|"; adding one before
        // the screens open makes reply 2 already liked by this user.
        store().likes.add(store().userByPhone("13800000003").id + "|comment|2");
        CommentListActivity list = comments(loaded("1"));
        row(rows(list), COMMENT_1).performClick();
        CommentDetailActivity detail = thread(list);
        TextView likes = row(rows(detail), REPLY_2).findViewById(R.id.tv_comment_like);
        // A liked row's count is drawn in the main red color.
        assertEquals(detail.getResources().getColor(R.color.main_red), likes.getCurrentTextColor());
    }

    @Test
    public void likeTheStoryFromTheThread() {
        ArticledDetailActivity article = loaded("1");
        int likes = store().story("1").like_count;
        CommentListActivity list = comments(article);
        row(rows(list), COMMENT_1).performClick();
        CommentDetailActivity detail = thread(list);
        assertEquals(String.valueOf(likes), text(detail, R.id.tv_like_count));
        // The story's like button on the thread screen, not a comment's.
        detail.findViewById(R.id.btn_prise).performClick();
        AppTestSupport.idleUntil(() -> String.valueOf(likes + 1).equals(text(detail, R.id.tv_like_count)));
        assertEquals(likes + 1, store().story("1").like_count);
        // The story's new count reaches the list and the article screens that are still open
        // underneath.
        assertEquals(String.valueOf(likes + 1), text(list, R.id.tv_like_count));
        assertEquals(String.valueOf(likes + 1), text(article, R.id.tv_like_count));
        // The article's like button gets a tag once the story is liked.
        assertNotNull(article.findViewById(R.id.btn_prise).getTag());
    }
}
