/*
 * Tests BaseActivity's share flow end to end against ApiServer, reading the outcome from
 * ShareAction's last* fields and the latest toast. The first test taps a story row's share, then
 * each of the popup's five buttons, and ends with a row of the club list. The second test covers a
 * video page whose share data must first come from the server, including an unknown id. The third
 * test sends share data from an article page that already names the platform, once with a known
 * type and once with an unknown one.
 */
package com.rennenex.car.base;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.rennenex.car.ClubWebSupport;
import com.rennenex.car.R;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.internetcafes.NetCarShowActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * BaseActivity's share: the popup's five platforms, the share data fetched when the caller has
 * none, the direct share when the data names the platform, and the result toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Index-aligned with PLATFORMS. Tapping BUTTONS[i] must leave PLATFORMS[i] in
     * ShareAction.lastPlatform, so the two arrays must change together.
     */
    private static final int[] BUTTONS = {R.id.app_share_qq, R.id.app_share_wx, R.id.app_share_sina,
            R.id.app_share_friends_wx, R.id.app_share_qqz};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA,
            SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE};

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
        // Runs before each test to register the device and null ShareAction's last* fields, so a
        // null lastPlatform later means nothing was shared in that test.
        ClubWebSupport.device();
    }

    /**
     * Compares the shared fields with the server's story. Title and text come from
     * ApiServer.store(), and the url and image are built from the id; for example, id 104 expects
     * story_104.html and story_104_1.png.
     */
    private static void assertSharedStory(String id) {
        assertEquals(ApiServer.store().story(id).title, ShareAction.lastTitle);
        assertEquals(ApiServer.store().story(id).short_summary, ShareAction.lastText);
        assertEquals("http://m.carnews.example/app/story_" + id + ".html", ShareAction.lastUrl);
        assertEquals("http://api.autoportal.example/static/img/story_" + id + "_1.png", ShareAction.lastImage);
    }

    @Test
    public void aClubStoryGoesToEachPlatformOfThePopup() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab_rbt_nearby)).performClick();
        // Looks the fragment up again on each check, because the netcafe fragment and its view
        // appear only after the tab click has run.
        ClubWebSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("netcafe").getView() != null);
        ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("netcafe").getView().findViewById(R.id.vp_pager);
        // Pager rows are found by tag, here the story id 104, and exist only once the list has
        // loaded.
        ClubWebSupport.waitFor(() -> pager.findViewWithTag("104") != null);
        pager.findViewWithTag("104").findViewById(R.id.tv_share).performClick();
        assertTrue(main.popupWindow.isShowing());
        View popup = main.popupWindow.getContentView();
        for (int i = 0; i < BUTTONS.length; i++) {
            // Clears earlier toasts so the wait below can only succeed on the toast from this tap,
            // not on the one left by the previous platform.
            ShadowToast.reset();
            popup.findViewById(BUTTONS[i]).performClick();
            ClubWebSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
            // The same story must arrive on each platform, so only the platform differs between
            // iterations.
            assertEquals(PLATFORMS[i], ShareAction.lastPlatform);
            assertSharedStory("104");
        }

        // and a row of the club list
        NetCarShowActivity list = Robolectric.buildActivity(NetCarShowActivity.class,
                new Intent().putExtra("lastTag", "2").putExtra("page", 1)).setup().get();
        ListView rows = list.findViewById(R.id.data);
        // More than one child is required because the row at index 1 is tapped next.
        ClubWebSupport.waitFor(() -> rows.getChildCount() > 1);
        rows.getChildAt(1).findViewById(R.id.tv_share).performClick();
        list.popupWindow.getContentView().findViewById(R.id.app_share_wx).performClick();
        // After the loop, lastPlatform is QZONE with story 104, so waiting for WEIXIN and story
        // 106 together proves this tap's share landed rather than reading stale fields.
        ClubWebSupport.waitFor(() -> ShareAction.lastPlatform == SHARE_MEDIA.WEIXIN && "106".equals(storyOf(ShareAction.lastUrl)));
        assertSharedStory("106");
    }

    /**
     * Takes the story id from a share url: a url ending in story_106.html gives 106. A url that
     * does not match is returned whole, and null stays null.
     */
    private static String storyOf(String url) {
        return url == null ? null : url.replaceAll(".*story_(\\d+)\\.html", "$1");
    }

    /** A video page as the video lists open it. */
    private static WebVideoActivity video(String id) {
        // The id goes into both the page url and the videoid extra, and canshare is true so the
        // share button can be tapped.
        return Robolectric.buildActivity(WebVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebVideoActivity.class)
                .putExtra("title", "视频详情").putExtra("url", "http://m.autoportal.example/app/vedio_" + id + ".html")
                .putExtra("canshare", true).putExtra("videoid", id)).setup().get();
    }

    @Test
    public void withoutShareDataTheServersIsFetchedFirst() {
        WebVideoActivity page = video("3");
        page.findViewById(R.id.img_share).performClick();
        assertTrue(page.popupWindow.isShowing());
        // a tap before the share data is in does nothing
        page.popupWindow.getContentView().findViewById(R.id.app_share_qqz).performClick();
        // The wait ends once the latest dialog is no longer showing. The next line expects nothing
        // shared, which relies on setUp having nulled lastPlatform.
        ClubWebSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShareAction.lastPlatform);
        // The same button tapped again now shares to QZONE, with the title the server holds for
        // video 3.
        page.popupWindow.getContentView().findViewById(R.id.app_share_qqz).performClick();
        ClubWebSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SHARE_MEDIA.QZONE, ShareAction.lastPlatform);
        assertEquals("十万元家轿怎么选", ShareAction.lastTitle);

        // the server knows no such item: its message, and the popup closes
        WebVideoActivity gone = video("99");
        // Only the share button is tapped for id 99. The expected toast comes without any platform
        // being chosen.
        gone.findViewById(R.id.img_share).performClick();
        ClubWebSupport.waitFor(() -> "分享内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After that toast the activity's popupWindow field is expected to be null.
        assertNull(gone.popupWindow);
    }

    @Test
    public void shareDataNamingThePlatformSharesAtOnce() {
        ArticledDetailActivity article = Robolectric.buildActivity(ArticledDetailActivity.class,
                new Intent().putExtra("title", "文章详情").putExtra("url", "http://m.carnews.example/app/story_3.html")).setup().get();
        View web = article.findViewById(R.id.my_webview);
        // The page first answers the details call with story 3. The share message is sent only
        // after that.
        ClubWebSupport.articleLoads(web, "3");
        // the article's own share buttons send the story's share data with the platform
        String share = "{\"title\":\"试驾大众途观L\",\"intro\":\"空间与舒适兼得\",\"pic\":\"http://api.autoportal.example/static/img/story_3_1.png\","
                + "\"url\":\"http://m.carnews.example/app/story_3.html\",\"type\":\"pyq\"}";
        // The share JSON travels as a string value, so it is quoted and escaped rather than
        // embedded as an object.
        ClubWebSupport.pageSends(web, "[{\"handlerName\":\"AppStoryShare\",\"data\":" + ClubWebSupport.quote(share) + "}]");
        ClubWebSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // No popup is built here: the type field alone picks the platform, and the assertions
        // expect pyq to map to WEIXIN_CIRCLE.
        assertNull(article.popupWindow);
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastPlatform);
        assertEquals("试驾大众途观L", ShareAction.lastTitle);
        assertEquals("空间与舒适兼得", ShareAction.lastText);
        assertEquals("http://m.carnews.example/app/story_3.html", ShareAction.lastUrl);
        assertEquals("http://api.autoportal.example/static/img/story_3_1.png", ShareAction.lastImage);

        // a platform the app does not know: the share fails
        ClubWebSupport.pageSends(web, "[{\"handlerName\":\"AppStoryShare\",\"data\":"
                + ClubWebSupport.quote(share.replace("pyq", "douyin")) + "}]");
        // Only the type changes. lastPlatform must end null even though the share just before set
        // it to WEIXIN_CIRCLE.
        ClubWebSupport.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShareAction.lastPlatform);
    }
}
