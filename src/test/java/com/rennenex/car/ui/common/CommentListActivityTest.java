/*
 * Robolectric tests for the comment list screen, opened from a loaded article as a user would:
 * reading comments, paging in more, writing a comment, liking the story and switching reading
 * mode. One API server serves the whole class, and ArticleTestSupport starts the app before and
 * closes activities after each test. Results are checked both on screen and in the server's Store,
 * including the counts the article screen shows after the list changes them.
 */
package com.rennenex.car.ui.common;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.login.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.ApiServer;
import stubserver.Store;

import static com.rennenex.car.ui.common.ArticleTestSupport.commentBox;
import static com.rennenex.car.ui.common.ArticleTestSupport.comments;
import static com.rennenex.car.ui.common.ArticleTestSupport.follow;
import static com.rennenex.car.ui.common.ArticleTestSupport.frames;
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
 * The comment list (jobs 35, 36, 40, 41), opened from the article as the user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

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

    /**
     * Collects every text in the newest dialog's window as one string, used both for the contains
     * checks and as the assertion message when they fail.
     */
    private static String dialogText() {
        return AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void readTheComments() {
        CommentListActivity list = comments(loaded("1"));
        String count = String.valueOf(store().commentCount("1"));
        assertEquals("评论列表(" + count + ")", text(list, R.id.activity_title));
        assertEquals(count, text(list, R.id.tv_commetn_count));
        View first = row(rows(list), "新A4L的外观更运动了，价格也合适");
        assertEquals("车友小王", rowText(first, R.id.tv_user_name));
        assertNotNull(row(rows(list), "内饰用料怎么样？有没有人试驾过"));
        // A deleted comment still takes a row, showing the placeholder text instead of its
        // content.
        assertNotNull(row(rows(list), "该条评论已删除~"));
    }

    @Test
    public void loadMoreComments() {
        // a busy article: 21 comments, one more than a page
        for (int i = 1; i <= 21; i++) {
            Store.Comment c = new Store.Comment();
            // Ids run from 1001 to 1021 and all belong to story 8.
            c.id = String.valueOf(1000 + i);
            c.story_id = "8";
            c.user_id = "3";
            c.content = "第" + i + "条评论";
            // The minute equals i, so the comments are stamped 17:01 through 17:21 and the first
            // one added is the oldest.
            c.add_time = String.format("2017-07-08 17:%02d:00", i);
            store().comments.add(c);
        }
        CommentListActivity list = comments(loaded("8"));
        RecyclerView rv = rows(list);
        // The first page holds 20 of the 21 comments, so one is left for the next page.
        assertEquals(20, rv.getAdapter().getItemCount());
        rv.scrollToPosition(19);
        // Runs 50 frames so the scroll to the last row of the page settles before the pull starts.
        frames(50);
        View refresh = list.findViewById(R.id.refreshLayout);
        // A drag from y=400 up to y=100 and a release on the refresh layout: the pull-up gesture
        // that asks for the next page.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
        // Paging is asynchronous, so the test waits until the adapter holds all 21 rows.
        AppTestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 21);
        rv.scrollToPosition(20);
        // The comment stamped 17:01 is the one found after scrolling to the row the second page
        // added.
        assertNotNull(row(rv, "第1条评论"));
    }

    @Test
    public void aMissingStoryIdClosesWithItsToast() {
        // Only a comment_count is passed and no story id, so create() must toast the parameter
        // error and finish.
        Intent in = new Intent(BaseApplication.mContext, CommentListActivity.class).putExtra("comment_count", "3");
        ActivityController<CommentListActivity> c = Robolectric.buildActivity(CommentListActivity.class, in).create();
        assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void writeAComment() {
        // Logs in with the default account before the article loads.
        logIn();
        ArticledDetailActivity article = loaded("9");
        // The article's comment field opens the list screen, and the box is then taken from there.
        article.findViewById(R.id.tv_comment).performClick();
        CommentListActivity list = follow(article, CommentListActivity.class);
        publish(commentBox(), "老爷车真漂亮");
        AppTestSupport.idleUntil(() -> row(rows(list), "老爷车真漂亮") != null);
        assertEquals("车友小王", rowText(row(rows(list), "老爷车真漂亮"), R.id.tv_user_name));
        // Story 9 has no comments beforehand, so one post makes the title and the stored count
        // both 1.
        assertEquals("评论列表(1)", text(list, R.id.activity_title));
        assertEquals("1", text(article, R.id.tv_commetn_count));
        assertEquals(1, store().commentCount("9"));
        // the next read
        assertEquals("1", text(loaded("9"), R.id.tv_commetn_count));
    }

    @Test
    public void aCommentNeedsALoginAndOneTo200Characters() {
        CommentListActivity list = comments(loaded("7"));
        list.findViewById(R.id.tv_comment).performClick();
        // Publishing while logged out starts the login screen instead of posting.
        publish(commentBox(), "夏天开空调要注意");
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        logIn();
        list = comments(loaded("7"));
        list.findViewById(R.id.tv_comment).performClick();
        // Whitespace alone counts as empty, so a dialog reports the empty-content rule.
        publish(commentBox(), "   ");
        assertTrue(dialogText(), dialogText().contains("评论内容不能为空"));
        // 3500 ms of frames lets the dialog close by itself; the next assertion checks that it
        // did.
        frames(3500);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        list.findViewById(R.id.tv_comment).performClick();
        // 201 characters, one over the 200 limit, brings up the too-long dialog.
        publish(commentBox(), String.join("", Collections.nCopies(201, "好")));
        assertTrue(dialogText(), dialogText().contains("评论内容不能超过200字"));
        frames(3500);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // Neither rejected text reached the server.
        assertEquals(0, store().commentCount("7"));
    }

    @Test
    public void likeTheStoryFromTheList() {
        ArticledDetailActivity article = loaded("10");
        int likes = store().story("10").like_count;
        CommentListActivity list = comments(article);
        assertEquals(String.valueOf(likes), text(list, R.id.tv_like_count));
        // The story's like button on the list screen.
        list.findViewById(R.id.btn_prise).performClick();
        AppTestSupport.idleUntil(() -> String.valueOf(likes + 1).equals(text(list, R.id.tv_like_count)));
        assertEquals(likes + 1, store().story("10").like_count);
        assertEquals(String.valueOf(likes + 1), text(article, R.id.tv_like_count));
        // The article's like button is tagged "100" once the story has been liked.
        assertEquals("100", article.findViewById(R.id.btn_prise).getTag());
    }

    @Test
    public void nightModeFromTheList() {
        CommentListActivity list = comments(loaded("1"));
        // Opens the popup that holds the font-size seek bar and the day/night switch.
        list.findViewById(R.id.img_more).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View seek = pop.getContentView().findViewById(R.id.myCustomSeekBar);
        // The seek bar must be laid out before touches at given x values mean anything.
        AppTestSupport.idleUntil(() -> seek.getWidth() > 0);
        // A tap at x=1, the far left of the bar, on a screen that does not support font changes:
        // it shows a toast and the stored font value reads back as "ina_silde".
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 5, 0));
        assertEquals("此功能目前只支持文章详情页面~", ShadowToast.getTextOfLatestToast());
        assertEquals("ina_silde", IsNightFont.GetFontSizeValue());

        // The day/night switch turns on night mode and the top bar is redrawn in the night red
        // color.
        pop.getContentView().findViewById(R.id.img_day_night).performClick();
        assertTrue(IsNightFont.GetIsNight());
        assertEquals(list.getResources().getColor(R.color.main_red_night),
                ((ColorDrawable) list.findViewById(R.id.top).getBackground()).getColor());
    }
}
