/*
 * Drives ArticledDetailActivity as a feed tap opens it. ArticlePage plays both the web engine's
 * page-load callbacks and the page's side of the JS bridge, so tests can send bridge calls and
 * read back the app's answers. Checks run against views, toasts, popups, the next started intent
 * and the ApiServer store, which is also read for the state that collecting, liking and messages
 * leave behind. setUp returns the app to a logged-out phone whose device is registered, and
 * tearDown destroys every screen a test opened.
 */
package com.rennenex.car.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.login.LoginActivity;
import com.rennenex.car.view.UPMarqueeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.Store;

import static com.rennenex.car.ui.common.ArticleTestSupport.feedTap;
import static com.rennenex.car.ui.common.ArticleTestSupport.loaded;
import static com.rennenex.car.ui.common.ArticleTestSupport.logIn;
import static com.rennenex.car.ui.common.ArticleTestSupport.open;
import static com.rennenex.car.ui.common.ArticleTestSupport.openArticle;
import static com.rennenex.car.ui.common.ArticleTestSupport.store;
import static com.rennenex.car.ui.common.ArticleTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article screen (jobs 24-34; its pictures in PicShowActivityTest) as a feed tap opens it, its page
 * joined through the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticledDetailActivityTest {

    /**
     * The server runs once for the whole class; each test's state comes from setUp and from the
     * store changes the test makes.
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

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees only
     * the screens started since the previous call, and null means none.
     */
    private static String nextScreen(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The popup the app showed most recently, such as the more or share menu.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void readAnArticle() {
        // Opened without ArticlePage.open, so lastUrl is still the address the screen asked the
        // web view to load.
        ArticledDetailActivity a = open(ArticledDetailActivity.class, feedTap("1"));
        ArticlePage page = new ArticlePage(a);
        // The screen loads the story URL with ?version=120 appended.
        assertEquals(Store.storyUrl("1") + "?version=120", page.lastUrl());
        // Loads the page and answers the app's AppSetArticledDetails call with the page's own
        // details, which fill the author, source and time views checked below.
        page.open();
        assertEquals("文章详情", text(a, R.id.activity_title));
        assertEquals("作者:李明", text(a, R.id.tv_author));
        assertEquals("汽车资讯", text(a, R.id.tv_from));
        assertEquals("2017-07-12 09:30:00", text(a, R.id.tv_time));
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_webview).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_webloading).getVisibility());
    }

    @Test
    public void aMissingUrlOrNoNetworkClosesWithItsToast() {
        // Only create() runs, because the screen shows its toast and finishes during creation,
        // before any later lifecycle step.
        ActivityController<ArticledDetailActivity> c = Robolectric.buildActivity(ArticledDetailActivity.class,
                feedTap("1").putExtra("url", (String) null)).create();
        assertEquals("地址为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        // The first controller is destroyed before c is reused for the no-network case.
        c.destroy();

        ConnectivityManager cm = (ConnectivityManager) BaseApplication.mContext.getSystemService(ConnectivityManager.class);
        // With no active network, the second screen fails its network check instead of the URL
        // check.
        shadowOf(cm).setActiveNetworkInfo(null);
        c = Robolectric.buildActivity(ArticledDetailActivity.class, feedTap("1")).create();
        assertEquals("网络不可用，请稍候再试", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void seeTheLikeCollectAndCommentState() {
        logIn();
        ArticledDetailActivity a = loaded("2");
        // An img_collection tag of "100" marks a collected article and "101" one that is not
        // collected; story 2 starts collected and story 1 does not.
        assertEquals("100", a.findViewById(R.id.img_collection).getTag());
        assertEquals("5", text(a, R.id.tv_like_count));
        assertEquals("0", text(a, R.id.tv_commetn_count));

        a = loaded("1");
        assertEquals("101", a.findViewById(R.id.img_collection).getTag());
        assertEquals("12", text(a, R.id.tv_like_count));
        assertEquals("3", text(a, R.id.tv_commetn_count));
    }

    @Test
    public void collectAndUncollectAnArticle() {
        ArticledDetailActivity a = loaded("3");
        a.findViewById(R.id.img_collection).performClick();
        // Logged out, the collect tap only starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextScreen(a));

        logIn();
        a = loaded("3");
        a.findViewById(R.id.img_collection).performClick();
        AppTestSupport.idleUntil(() -> "添加收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The store records the collection under user "1", type "story" and id "3".
        assertTrue(store().collected("1", "story", "3"));

        a = loaded("3");
        assertEquals("100", a.findViewById(R.id.img_collection).getTag());
        a.findViewById(R.id.img_collection).performClick();
        AppTestSupport.idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(store().collected("1", "story", "3"));
        // A fresh load reads the uncollected state back from the server.
        assertEquals("101", loaded("3").findViewById(R.id.img_collection).getTag());
    }

    @Test
    public void anEmptyReplyToCollectOrUncollectLeavesTheArticleAsItWas() {
        logIn();
        ArticledDetailActivity a = loaded("3");
        // The next user/addCollection request is listed in EMPTY_ONCE; the test then expects the
        // 服务器返回数据异常！ toast and an unchanged tag.
        ApiServer.EMPTY_ONCE.add("user/addCollection");
        a.findViewById(R.id.img_collection).performClick();
        AppTestSupport.idleUntil(() -> "服务器返回数据异常！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101", a.findViewById(R.id.img_collection).getTag());

        ArticledDetailActivity b = loaded("2");
        // The same toast text is still the latest one from the first half, so without reset the
        // wait below would pass at once.
        ShadowToast.reset();
        ApiServer.EMPTY_ONCE.add("user/delCollection");
        b.findViewById(R.id.img_collection).performClick();
        AppTestSupport.idleUntil(() -> "服务器返回数据异常！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", b.findViewById(R.id.img_collection).getTag());
        // The failed uncollect leaves story 2 collected in the store as well as on screen.
        assertTrue(store().collected("1", "story", "2"));
    }

    @Test
    public void likeAnArticleOnce() {
        ArticledDetailActivity a = loaded("4");
        assertEquals("20", text(a, R.id.tv_like_count));
        // Liking story 4 raises its count from 20 to 21, both on screen and in the store.
        a.findViewById(R.id.btn_prise).performClick();
        AppTestSupport.idleUntil(() -> "21".equals(text(a, R.id.tv_like_count)));
        assertEquals(21, store().story("4").like_count);
        a.findViewById(R.id.btn_prise).performClick();
        // A condition that is always true just runs the pending work once, so any reply to the
        // second tap has arrived before the count is checked.
        AppTestSupport.idleUntil(() -> true);
        assertEquals(21, store().story("4").like_count);

        ArticledDetailActivity again = loaded("4");
        assertEquals("21", text(again, R.id.tv_like_count));
        // After reopening, the like button's tag is "100", the value this test reads for a liked
        // article.
        assertEquals("100", again.findViewById(R.id.btn_prise).getTag());
    }

    @Test
    public void seeNewRepliesToMyComments() {
        // 车友阿丽 has just answered 车友小王's comment on story 1 (the reply is comment 2)
        Store.Message reply = new Store.Message();
        // The message points user 1 to comment 2 on story 1, sent by user 2; after logIn it
        // appears in the marquee on another article, here story 5.
        reply.id = "900";
        reply.to_user = "1";
        reply.from_user = "2";
        reply.comment_id = "2";
        reply.comm_id = "1";
        reply.story_id = "1";
        reply.create_time = Store.now();
        store().messages.add(reply);
        logIn();
        ArticledDetailActivity a = loaded("5");
        AppTestSupport.idleUntil(() -> a.findViewById(R.id.ll_marquee).getVisibility() == View.VISIBLE);
        UPMarqueeView marquee = a.findViewById(R.id.tv_marquee);
        assertEquals("车友阿丽回复了你：同感，准备去店里看看", ((TextView) marquee.getChildAt(0)).getText().toString());
        // Tapping the notice opens story 1's article, the one the reply belongs to.
        marquee.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticledDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Store.storyUrl("1"), next.getStringExtra("url"));

        // seen once: the next article shows no notice
        ArticledDetailActivity b = loaded("6");
        // Lets the message check finish before asserting that the notice stays hidden on story 6.
        AppTestSupport.idleUntil(() -> true);
        assertEquals(View.GONE, b.findViewById(R.id.ll_marquee).getVisibility());
    }

    @Test
    public void followInArticleLinksByType() {
        ArticledDetailActivity a = openArticle("1");
        ArticlePage page = new ArticlePage(a);
        // Each row holds a link type, its URL and the screen class that link is expected to open.
        String[][] links = {
                {"story", Store.storyUrl("2"), ArticledDetailActivity.class.getName()},
                {"bseries", Store.bseriesUrl("10"), InqueryCarActivity.class.getName()},
                {"ad", Store.page("ad", "1"), WebADActivity.class.getName()},
                {"vedio", Store.page("vedio", "1"), WebVideoActivity.class.getName()}};
        for (String[] link : links) {
            // The page's AppSetTitle call carries the URL and type as a JSON string; the app
            // starts the matching screen and answers AppSetTitle:success.
            page.call("AppSetTitle", "{\"url\":\"" + link[1] + "\",\"type\":\"" + link[0] + "\"}");
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(link[2], next.getComponent().getClassName());
            assertEquals(link[1], next.getStringExtra("url"));
            assertEquals("AppSetTitle:success", page.lastMessage().optString("responseData"));
        }
        // An empty URL starts no screen, which holds only because the loop above removed every
        // intent it started.
        page.call("AppSetTitle", "{\"url\":\"\",\"type\":\"story\"}");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void openTheComments() {
        ArticledDetailActivity a = loaded("1");
        // Logged out, the comment button leads to login, while the count bubble below opens the
        // list with isShow false.
        a.findViewById(R.id.tv_comment).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(a));

        a.findViewById(R.id.fl_commetn_count).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("comment_count"));
        assertEquals("1", next.getStringExtra("story_id"));
        assertEquals("12", next.getStringExtra("likecount"));
        assertFalse(next.getBooleanExtra("isShow", true));

        // The page's AppStoryId call opens the same comment list as the count bubble does.
        new ArticlePage(a).call("AppStoryId", "1");
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("comment_count"));

        logIn();
        a = loaded("1");
        a.findViewById(R.id.tv_comment).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
        // Once logged in, the comment button opens the list with isShow true.
        assertTrue(next.getBooleanExtra("isShow", false));
    }

    @Test
    public void changeFontSizeAndDayOrNight() throws Exception {
        ArticledDetailActivity a = loaded("1");
        ArticlePage page = new ArticlePage(a);
        a.findViewById(R.id.img_more).performClick();
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());

        View seek = pop.getContentView().findViewById(R.id.myCustomSeekBar);
        // The seek bar has no width until the popup has been laid out, and the touch positions
        // depend on it.
        AppTestSupport.idleUntil(() -> seek.getWidth() > 0);
        // Pressing and releasing at the bar's last pixel picks its largest step, which the app
        // sends to the page as ina_big.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seek.getWidth() - 1, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seek.getWidth() - 1, 5, 0));
        JSONObject story = new JSONObject(page.lastMessage().getString("data"));
        assertEquals("AppSetStory", page.lastMessage().getString("handlerName"));
        assertEquals("ina_big", story.getString("fontSize"));
        // The chosen size is also stored through IsNightFont, not only sent to the page.
        assertEquals("ina_big", IsNightFont.GetFontSizeValue());

        // The day/night button sends AppSetStory again, now with isNight set to night.
        pop.getContentView().findViewById(R.id.img_day_night).performClick();
        story = new JSONObject(page.lastMessage().getString("data"));
        assertEquals("night", story.getString("isNight"));
        assertTrue(IsNightFont.GetIsNight());

        // the next article opens at night
        ArticledDetailActivity b = openArticle("2");
        // Night mode outlives the screen: the next article's title bar uses the night red color.
        assertEquals(b.getResources().getColor(R.color.main_red_night),
                ((ColorDrawable) b.findViewById(R.id.top_title).getBackground()).getColor());
    }

    @Test
    public void shareTheArticle() {
        ArticledDetailActivity a = loaded("1");
        a.findViewById(R.id.img_share).performClick();
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.app_share_wx).performClick();
        AppTestSupport.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // ShareAction keeps the last platform, title and URL it was given, which the test reads
        // back.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastPlatform);
        assertEquals(store().story("1").title, ShareAction.lastTitle);
        assertEquals(Store.storyUrl("1"), ShareAction.lastUrl);

        // the page's own share button names the platform
        new ArticlePage(a).call("AppStoryShare", "{\"title\":\"t\",\"intro\":\"i\",\"pic\":\"" + Store.img("p")
                + "\",\"url\":\"" + Store.storyUrl("1") + "\",\"type\":\"qq\"}");
        AppTestSupport.idleUntil(() -> ShareAction.lastPlatform == SHARE_MEDIA.QQ);
        assertEquals("t", ShareAction.lastTitle);
    }

    @Test
    public void retryAPageThatFailed() {
        ArticledDetailActivity a = open(ArticledDetailActivity.class, feedTap("1"));
        ArticlePage page = new ArticlePage(a);
        String url = page.lastUrl();
        // Plays a load that times out with error -8, which shows the timeout view.
        page.loadTimingOut(url);
        assertEquals(View.VISIBLE, a.findViewById(R.id.neterror_timeout).getVisibility());

        // Reload hides the timeout view, but Robolectric loads nothing, so the test plays the
        // reloaded page itself.
        a.findViewById(R.id.btn_reload).performClick();
        assertEquals(1, page.reloads());
        assertEquals(View.GONE, a.findViewById(R.id.neterror_timeout).getVisibility());
        page.load(url);
        // The reloaded page makes the app send AppSetArticledDetails again.
        assertEquals("AppSetArticledDetails", page.lastMessage().optString("handlerName"));

        // Story 999 is not served, so load reports no resource loaded, and the screen shows its
        // 404 view.
        page.load(Store.storyUrl("999"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.neterror_404).getVisibility());
    }
}
