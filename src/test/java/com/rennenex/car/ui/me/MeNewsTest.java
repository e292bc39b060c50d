/*
 * Drives the Me tab's message screen under Robolectric against an in-process stub API server. Each
 * test seeds that server's store, logs in through MeTestSupport and opens the screen from the Me
 * tab. It finds a tab's ListView by its fragment's "title" argument and acts on rows by clicking
 * their views. It then checks toasts, started intents, the rows shown and the store's messages and
 * comments. tenMessagesInEditMode builds on moreMessages, and editAndDeleteFirst expects a list
 * that has already loaded its rows. The server is started before every test and stopped once after
 * the class.
 */
package com.rennenex.car.ui.me;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.adaper.MyNewsAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.me.news.MyNewsActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.Store;

import static com.rennenex.car.ui.me.MeTestSupport.rows;
import static com.rennenex.car.ui.me.MeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 69 and 70: 我的消息 from the Me tab (replies to me, system notices) and replying there.
 */
@RunWith(RobolectricTestRunner.class)
public class MeNewsTest {

    @Before
    public void setUp() {
        ApiServer.start();
        // no home-feed popup ads over the reply box
        ApiServer.store().popup_ads.clear();
        AppTestSupport.phone();
        // Each test starts logged out, which is what lets messagesNeedLoginAndAReplyTextOfOneTo200
        // open the screen first and get the login prompt.
        BaseActivity.IS_USER_LOGIN = false;
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    private static MyNewsActivity openNews() {
        return MeTestSupport.open(MeTestSupport.meTab(), R.id.LL_news, MyNewsActivity.class);
    }

    /** The list of the tab titled 个人消息 or 系统通知. */
    private static ListView list(MyNewsActivity screen, String title) {
        // Matching on the title argument rather than on pager position finds a tab whichever page
        // is current; an unmatched title fails the test instead of returning null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && title.equals(f.getArguments().getString("title"))) {
                return f.getView().findViewById(R.id.data);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View deleteButton(ListView list) {
        // Walks two parents up from the list and searches down from there, so it finds the delete
        // button belonging to that tab rather than the first one in the activity.
        return ((View) list.getParent().getParent()).findViewById(R.id.my_collection_delete);
    }

    private static void editAndDeleteFirst(MyNewsActivity screen, ListView list) {
        // The edit toggle is on the activity, but the checkbox wait is on this list's first row,
        // so the toggle has reached this tab before anything is deleted.
        screen.findViewById(R.id.my_collection_update).performClick();
        waitFor(() -> list.getChildAt(0).findViewById(R.id.checkbox_check).getVisibility() == View.VISIBLE);
        // Pressing delete with nothing selected must first give the empty-selection toast; only
        // then is row 0 selected by tapping it and deleted.
        deleteButton(list).performClick();
        assertEquals("没有要删除的数据！", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        deleteButton(list).performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast keeps a later toast wait from matching this success message.
        ShadowToast.reset();
    }

    /** Nine more replies to 车友小王, as the seeded one, a day earlier each. */
    private static void moreMessages() {
        // i runs from 2 to 10, giving ids 2 to 10 (nine messages) addressed to user "1", which
        // inbox("1") counts. The day is 12 - i, so i = 2 gives the 10th and i = 10 gives the 2nd.
        for (int i = 2; i <= 10; i++) {
            Store.Message m = new Store.Message();
            m.id = String.valueOf(i);
            m.to_user = "1";
            m.from_user = "2";
            m.comment_id = "2";
            m.comm_id = "1";
            m.story_id = "1";
            m.create_time = String.format("2017-07-%02d 10:20:00", 12 - i);
            ApiServer.store().messages.add(m);
        }
    }

    /**
     * Reads the server's store rather than the list, so a deletion counts only once the server has
     * marked the message deleted.
     */
    private static int inbox(String userId) {
        int n = 0;
        for (Store.Message m : ApiServer.store().messages) {
            if (m.to_user.equals(userId) && !m.deleted) n++;
        }
        return n;
    }

    /** Ten messages for the logged-in user, their list in edit mode. */
    private ListView tenMessagesInEditMode() {
        // The extra messages go in before login and opening, so the first load already has ten
        // rows: the seeded one plus nine.
        moreMessages();
        MeTestSupport.login("13800000001");
        MyNewsActivity screen = openNews();
        ListView mine = list(screen, "个人消息");
        waitFor(() -> rows(mine) == 10);
        // Edit mode is switched on but not awaited here; each caller waits for the checkboxes
        // itself.
        screen.findViewById(R.id.my_collection_update).performClick();
        return mine;
    }

    @Test
    public void aSelectionScrolledAwayAndBackIsUndoneByOneTap() {
        ListView mine = tenMessagesInEditMode();
        waitFor(() -> mine.getChildAt(0).findViewById(R.id.checkbox_check).getVisibility() == View.VISIBLE);
        // This tap selects row 0. The drags below move the list so that this row view is reused
        // for another position and then returns.
        mine.getChildAt(0).performClick();
        // the finger scrolls to the end, so the first row's view goes to another row, and back
        for (int i = 0; i < 10 && mine.getLastVisiblePosition() < 9; i++) {
            MeTestSupport.drag(mine, mine.getHeight() * 0.8f, mine.getHeight() * 0.2f);
        }
        // Scrolls back until position 0 is first and its top is not cut off, so getChildAt(0) is
        // again row 0's view.
        for (int i = 0; i < 10 && (mine.getFirstVisiblePosition() > 0 || mine.getChildAt(0).getTop() < 0); i++) {
            MeTestSupport.drag(mine, mine.getHeight() * 0.2f, mine.getHeight() * 0.8f);
        }
        assertEquals(0, mine.getFirstVisiblePosition());
        // A second tap on the reused row must undo the selection. Delete then reports nothing to
        // delete, and all ten messages stay on the server.
        mine.getChildAt(0).performClick();
        deleteButton(mine).performClick();
        assertEquals("没有要删除的数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(10, inbox("1"));
    }

    @Test
    public void selectAllDeletesEveryLoadedMessage() {
        ListView mine = tenMessagesInEditMode();
        ((MyNewsAdapter) mine.getAdapter()).SetCheckedAll(true);
        waitFor(() -> ((CheckBox) mine.getChildAt(0).findViewById(R.id.checkbox_check)).isChecked());
        // more messages than the screen shows
        assertTrue(mine.getLastVisiblePosition() < 9);
        deleteButton(mine).performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(mine));
        assertEquals(0, inbox("1"));
    }

    @Test
    public void myMessagesShowOpenAndDelete() {
        MeTestSupport.login("13800000001");
        MyNewsActivity screen = openNews();
        ListView mine = list(screen, "个人消息");
        // With no extra messages, only the single seeded message is listed.
        waitFor(() -> rows(mine) == 1);
        View row = mine.getChildAt(0);
        assertEquals("车友阿丽", text(row, R.id.tv_user_name));
        assertEquals("同感，准备去店里看看", text(row, R.id.tv_comment_news));
        assertEquals("新A4L的外观更运动了，价格也合适", text(row, R.id.tv_comment));
        row.findViewById(R.id.ll_right).performClick();
        Intent story = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticledDetailActivity.class.getName(), story.getComponent().getClassName());
        // The story link uses the message's story_id, which is 1 here.
        assertTrue(story.getStringExtra("url").endsWith("story_1.html"));

        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        ListView system = list(screen, "系统通知");
        // The store holds three system notices for this screen.
        waitFor(() -> rows(system) == 3);
        assertEquals("七月试驾有礼活动开启", text(system.getChildAt(0), R.id.tv_system_news_title));
        system.performItemClick(system.getChildAt(0), 0, 0);
        Intent notice = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticledDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("七月试驾有礼活动开启", notice.getStringExtra("title"));
        assertTrue(notice.getStringExtra("url").contains("103"));

        // System notices are deleted first, then the pager returns to the personal tab for the
        // second deletion.
        editAndDeleteFirst(screen, system);
        assertEquals(2, rows(system));
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(0);
        editAndDeleteFirst(screen, mine);
        assertEquals(0, rows(mine));

        // the next read shows what was deleted
        MyNewsActivity again = openNews();
        ListView system2 = list(again, "系统通知");
        waitFor(() -> rows(system2) == 2);
        assertEquals("版本更新：新增视频专栏", text(system2.getChildAt(0), R.id.tv_system_news_title));
        assertEquals(0, rows(list(again, "个人消息")));
    }

    /**
     * Tapping the left side of row 0 opens the reply popup. The popup is read from the
     * application's latest popup window once that window is showing.
     */
    private static PopupWindow replyBox(ListView mine) {
        mine.getChildAt(0).findViewById(R.id.ll_left).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void replyFromMyMessagesReachesTheOtherUser() {
        // personal messages up to id 100, to nobody here: the reply's notice comes next
        for (int i = 2; i <= 100; i++) {
            // Only id and to_user are set; user "0" is not one of the logged-in users, so none of
            // these show in any list here.
            Store.Message m = new Store.Message();
            m.id = String.valueOf(i);
            m.to_user = "0";
            ApiServer.store().messages.add(m);
        }
        MeTestSupport.login("13800000001");
        ListView mine = list(openNews(), "个人消息");
        waitFor(() -> rows(mine) == 1);
        PopupWindow box = replyBox(mine);
        EditText edit = box.getContentView().findViewById(R.id.edt_comment);
        assertEquals("回复：车友阿丽", edit.getHint().toString());
        edit.setText("谢谢");
        box.getContentView().findViewById(R.id.tv_publish).performClick();
        waitFor(() -> "回复成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The newest stored comment is the reply: the typed text followed by a quote of the
        // message replied to. Its parent_id is the seeded message's comm_id, "1".
        Store.Comment reply = ApiServer.store().comments.get(ApiServer.store().comments.size() - 1);
        assertEquals("谢谢//@车友阿丽：同感，准备去店里看看", reply.content);
        assertEquals("1", reply.parent_id);

        // 车友阿丽 reads it in her messages
        MeTestSupport.login("13800000002");
        MyNewsActivity herNews = openNews();
        ListView hers = list(herNews, "个人消息");
        waitFor(() -> rows(hers) == 1);
        assertEquals("车友小王", text(hers.getChildAt(0), R.id.tv_user_name));
        assertEquals("谢谢", text(hers.getChildAt(0), R.id.tv_comment_news));

        // deleting it leaves every system notice in place
        editAndDeleteFirst(herNews, hers);
        // Reopening the screen reloads the notices. Waiting for any row and then asserting three
        // catches a deletion that removed notices along with the message.
        ListView notices = list(openNews(), "系统通知");
        waitFor(() -> rows(notices) > 0);
        assertEquals(3, rows(notices));
    }

    private static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the joined texts of the latest dialog only while it is showing, else "", so a
        // wait for a message keeps failing while no dialog is up.
        return d != null && d.isShowing() ? String.join("", AppTestSupport.texts(d.getWindow().getDecorView())) : "";
    }

    @Test
    public void messagesNeedLoginAndAReplyTextOfOneTo200() {
        openNews();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        MeTestSupport.login("13800000001");
        ListView mine = list(openNews(), "个人消息");
        waitFor(() -> rows(mine) == 1);
        // Comment count before both invalid replies, compared at the end to show neither reached
        // the server.
        int comments = ApiServer.store().comments.size();

        PopupWindow box = replyBox(mine);
        box.getContentView().findViewById(R.id.tv_publish).performClick();
        waitFor(() -> latestDialogText().equals("评论内容不能为空"));

        // The reply box is opened again from the row before the second attempt.
        box = replyBox(mine);
        ((EditText) box.getContentView().findViewById(R.id.edt_comment)).setText(new String(new char[201]).replace('\0', '好'));
        // The text set above is 201 characters, one over the limit in the expected message.
        box.getContentView().findViewById(R.id.tv_publish).performClick();
        waitFor(() -> latestDialogText().equals("评论内容不能超过200字"));
        assertEquals(comments, ApiServer.store().comments.size());
    }
}
