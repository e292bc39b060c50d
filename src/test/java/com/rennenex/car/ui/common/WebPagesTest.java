/*
 * Robolectric tests for the four web-page activities, each opened with the intent its real caller
 * builds: the activity list, the home video and live tabs, an article's link, a push message, the
 * splash ad and the home buttons. Most tests first find the intent the caller started, then build
 * the target activity from it and check the address the web view loaded, the title and what a
 * share sends. ClubWebSupport prepares the device before each test and reads and drives the web
 * views; started() takes the recorded starts in order. One API server serves the whole class.
 */
package com.rennenex.car.ui.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennenex.car.ClubWebSupport;
import com.rennenex.car.R;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.WelcomeActivity;
import com.rennenex.car.ui.guide.GuideActivity;
import com.rennenex.car.ui.home.HomeTopFragment1;
import com.rennenex.car.ui.home.HomeVideoFragment;
import com.rennenex.car.ui.home.LiveShowFragment;
import com.rendavel.projectutils.fileutils.SharePreferenceUtils;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web pages: WebADActivity (ads, activities, specials), WebVideoActivity, WebLiveShowActivity
 * and WebViewNormalActivity, each opened the way its caller opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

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
        ClubWebSupport.device();
    }

    /**
     * Each call removes the next recorded start, in start order, so two calls in a row return two
     * different intents.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static final String ACTIVE_2 = "http://m.autoportal.example/app/active_2.html";

    /** The activity page as the activity list opens it. */
    private static Intent activityPage(String url) {
        // Same extras as the activity list sends: a title, the page address and activity id "2".
        return new Intent(RuntimeEnvironment.getApplication(), WebADActivity.class)
                .putExtra("title", "活动详情").putExtra("url", url).putExtra("activityid", "2");
    }

    @Test
    public void adPageTellsThePageTheReadingModesAndHandsOtherSchemesOn() {
        SharePreferenceUtils prefs = SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        // Night mode and a large font are stored first so the page must report them.
        prefs.saveString("sparticleset", "isNight", "night");
        prefs.saveString("sparticleset", "fontSize", "ina_big");
        WebADActivity page = Robolectric.buildActivity(WebADActivity.class, activityPage(ACTIVE_2)).setup().get();
        View web = page.findViewById(R.id.my_webview);
        ClubWebSupport.waitFor(() -> ACTIVE_2.equals(ClubWebSupport.loaded(web)));
        // The user agent must end with the app marker, a version code and the two stored reading
        // values, which is how the page learns the reading mode.
        assertTrue(ClubWebSupport.inner(web).getSettings().getUserAgentString()
                .endsWith(";INA_APP;VersionCode=210;isNight=night;fontSize=ina_big"));
        assertEquals("活动详情", ((TextView) page.findViewById(R.id.activity_title)).getText().toString());

        // a web link stays in the page, a phone number goes to the dialer
        assertFalse(ClubWebSupport.open(web, "http://m.autoportal.example/app/active_1.html"));
        assertTrue(ClubWebSupport.open(web, "tel:4008001234"));
        Intent dial = started();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:4008001234"), dial.getData());
    }

    @Test
    public void aMissingAdPageShowsNotFoundAndNoAddressClosesThePage() {
        WebADActivity page = Robolectric.buildActivity(WebADActivity.class,
                activityPage("http://m.autoportal.example/app/active_99.html")).setup().get();
        // Page 99 does not exist, so the not-found view appears and the web view reports no loaded
        // address.
        View notFound = page.findViewById(R.id.neterror_404);
        ClubWebSupport.waitFor(() -> notFound.getVisibility() == View.VISIBLE);
        assertNull(ClubWebSupport.loaded(page.findViewById(R.id.my_webview)));

        // (finish() in onCreate: the page is never resumed)
        WebADActivity none = Robolectric.buildActivity(WebADActivity.class,
                new Intent().putExtra("title", "活动详情")).create().get();
        // With no url extra the page toasts that the address is empty and finishes.
        assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void anAdAddressWithASpaceStillLoads() {
        // The space in the query is kept, and the loaded address is the same string.
        String url = "http://m.autoportal.example/app/active_2.html?from=home page";
        WebADActivity page = Robolectric.buildActivity(WebADActivity.class, activityPage(url)).setup().get();
        ClubWebSupport.waitFor(() -> url.equals(ClubWebSupport.loaded(page.findViewById(R.id.my_webview))));
    }

    @Test
    public void aFullScreenVideoInAnAdPageFillsTheScreenUntilItEnds() {
        WebADActivity page = Robolectric.buildActivity(WebADActivity.class, activityPage(ACTIVE_2)).setup().get();
        WebChromeClient chrome = shadowOf(ClubWebSupport.inner(page.findViewById(R.id.my_webview))).getWebChromeClient();
        View video = new View(page);
        // An array so the lambda can set the flag; a plain local boolean cannot be changed from
        // inside one.
        boolean[] hidden = {false};
        // Showing a full-screen view from the page puts it on screen and turns the activity to
        // landscape.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(video.isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        // Hiding it detaches the view, calls the callback given when it was shown and returns to
        // portrait.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
    }

    @Test
    public void shareTheAdPage() {
        WebADActivity page = Robolectric.buildActivity(WebADActivity.class, activityPage(ACTIVE_2)).setup().get();
        ClubWebSupport.waitFor(() -> ACTIVE_2.equals(ClubWebSupport.loaded(page.findViewById(R.id.my_webview))));
        page.findViewById(R.id.img_share).performClick();
        // The popup field is read directly to check it opened and to reach its buttons.
        assertTrue(page.popupWindow.isShowing());
        page.popupWindow.getContentView().findViewById(R.id.app_share_friends_wx).performClick();
        ClubWebSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // A WeChat Moments share sends the page's title, a fixed text, the page address and a
        // fixed image.
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.lastPlatform);
        assertEquals("活动详情", ShareAction.lastTitle);
        assertEquals("点击查看详情", ShareAction.lastText);
        assertEquals(ACTIVE_2, ShareAction.lastUrl);
        assertEquals("http://img.example/app/guide_page/app20170712032536.jpg", ShareAction.lastImage);
    }

    /**
     * As in a new app process: the home list has not loaded yet (the fragment keeps that in a
     * static, which outlives one test here).
     */
    private static void newProcess(Class<?> homeList) throws Exception {
        // The flag is static, so it is reset through reflection with a null instance; without
        // this, a list loaded by an earlier test would be treated as already loaded.
        java.lang.reflect.Field loaded = homeList.getDeclaredField("is_load");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
    }

    /** The home screen's page of that tab (视频 1, 直播 2), once shown. */
    private static <T extends Fragment> T homeTab(MainActivity main, int index, Class<T> type) {
        // Waits until the home fragment has a view, since the pager lives in it.
        ClubWebSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("home").getView() != null);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        ((ViewPager) home.getView().findViewById(R.id.pager)).setCurrentItem(index, false);
        // Waits until a child fragment of the asked type exists and has a view, then returns the
        // first of that type.
        ClubWebSupport.waitFor(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Reached only if no fragment of that type is left after the wait succeeded.
        throw new AssertionError();
    }

    @Test
    public void aVideoFromTheVideoListPlaysAndSharesTheServersShareData() throws Exception {
        // Resets the video list's static flag so the tab loads its list again.
        newProcess(HomeVideoFragment.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = homeTab(main, 1, HomeVideoFragment.class).getView().findViewById(R.id.listview);
        // Waits for the adapter and for more children than headers, so at least one video row
        // exists.
        ClubWebSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > list.getHeaderViewsCount());
        // Header count minus first visible position gives the child index of the first video row:
        // with one header and position 0 visible, child 1 is tapped.
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick();
        Intent open = started();
        assertEquals(WebVideoActivity.class.getName(), open.getComponent().getClassName());

        WebVideoActivity page = Robolectric.buildActivity(WebVideoActivity.class, open).setup().get();
        View web = page.findViewById(R.id.my_webview);
        assertEquals(open.getStringExtra("url"), ClubWebSupport.loaded(web));
        assertEquals("视频详情", ((TextView) page.findViewById(R.id.activity_title)).getText().toString());
        String id = open.getStringExtra("videoid");
        // The page address is built from the videoid extra; the test compares it with the address
        // on the intent.
        assertEquals("http://m.autoportal.example/app/vedio_" + id + ".html", ClubWebSupport.loaded(web));

        // the video's share data comes from the server
        page.findViewById(R.id.img_share).performClick();
        assertTrue(page.popupWindow.isShowing());
        // The share data is fetched when the popup opens; the test waits for the loading dialog to
        // close before tapping.
        ClubWebSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        page.popupWindow.getContentView().findViewById(R.id.app_share_sina).performClick();
        ClubWebSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SHARE_MEDIA.SINA, ShareAction.lastPlatform);
        // Title, duration text and image come from the server's data for this video, while the
        // shared link is the page address.
        assertEquals(ApiServer.store().video(id).title, ShareAction.lastTitle);
        assertEquals("视频时长" + ApiServer.store().video(id).time, ShareAction.lastText);
        assertEquals(open.getStringExtra("url"), ShareAction.lastUrl);
        assertEquals("http://api.autoportal.example/static/img/video_" + id + ".png", ShareAction.lastImage);
    }

    @Test
    public void aLinkToAVideoInAnArticleOpensAnAdPageWithThePagesTitleAndNoShare() {
        Intent article = new Intent(RuntimeEnvironment.getApplication(), ArticledDetailActivity.class)
                .putExtra("title", "文章详情").putExtra("url", "http://m.carnews.example/app/story_1.html");
        ArticledDetailActivity detail = Robolectric.buildActivity(ArticledDetailActivity.class, article).setup().get();
        View articleWeb = detail.findViewById(R.id.my_webview);
        ClubWebSupport.articleLoads(articleWeb, "1");
        String video = "http://m.autoportal.example/app/vedio_4.html";
        // Sends the article page's AppSetTitle bridge message with a video address and type
        // "vedio"; the data is a JSON string nested inside the message.
        ClubWebSupport.pageSends(articleWeb, "[{\"handlerName\":\"AppSetTitle\",\"data\":"
                + ClubWebSupport.quote("{\"url\":\"" + video + "\",\"type\":\"vedio\"}") + "}]");
        Intent open = started();
        assertEquals(WebVideoActivity.class.getName(), open.getComponent().getClassName());

        WebVideoActivity page = Robolectric.buildActivity(WebVideoActivity.class, open).setup().get();
        View web = page.findViewById(R.id.my_webview);
        assertEquals(video, ClubWebSupport.loaded(web));
        // Opened this way the video page hides its share button.
        assertEquals(View.GONE, page.findViewById(R.id.img_share).getVisibility());
        ClubWebSupport.pageLoads(web);
        // After the page loads, the title is taken from the web page's own title.
        assertEquals(ClubWebSupport.inner(web).getTitle(), ((TextView) page.findViewById(R.id.activity_title)).getText().toString());
    }

    @Test
    public void aLiveShowFromTheLiveListPlaysAndShares() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = homeTab(main, 2, LiveShowFragment.class).getView().findViewById(R.id.recyclerview);
        ClubWebSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        // the first row is a trailer (预告), which has no page yet; the second is on air
        assertFalse(list.getChildAt(0).findViewById(R.id.ll_bg).isClickable());
        list.getChildAt(1).findViewById(R.id.ll_bg).performClick();
        Intent open = started();
        assertEquals(WebLiveShowActivity.class.getName(), open.getComponent().getClassName());
        // A live row starts the live page with type "yizhibo".
        assertEquals("yizhibo", open.getStringExtra("type"));

        WebLiveShowActivity page = Robolectric.buildActivity(WebLiveShowActivity.class, open).setup().get();
        View web = page.findViewById(R.id.my_webview);
        assertEquals(open.getStringExtra("url"), ClubWebSupport.loaded(web));
        ClubWebSupport.pageLoads(web);
        page.findViewById(R.id.img_share).performClick();
        page.popupWindow.getContentView().findViewById(R.id.app_share_qq).performClick();
        ClubWebSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SHARE_MEDIA.QQ, ShareAction.lastPlatform);
        assertEquals(open.getStringExtra("url"), ShareAction.lastUrl);
        // The share title comes from the loaded page's title, and the link from the intent's url.
        assertEquals(ClubWebSupport.inner(web).getTitle(), ShareAction.lastTitle);
    }

    @Test
    public void aLiveShowOrVideoFromAPushOpensWithItsPage() {
        // The push payload travels as a Bundle under the "publish" extra of the main screen's
        // intent.
        Bundle push = new Bundle();
        push.putString("type", "yizhibo");
        push.putString("url", "http://m.autoportal.example/app/live_1.html");
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("publish", push)).setup();
        Intent open = started();
        assertEquals(WebLiveShowActivity.class.getName(), open.getComponent().getClassName());
        WebLiveShowActivity live = Robolectric.buildActivity(WebLiveShowActivity.class, open).setup().get();
        assertEquals("http://m.autoportal.example/app/live_1.html", ClubWebSupport.loaded(live.findViewById(R.id.my_webview)));
        assertEquals("直播详情", ((TextView) live.findViewById(R.id.activity_title)).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.img_share).getVisibility());

        // The same Bundle is reused with new values: type "youku" with a video address opens the
        // video page.
        push.putString("type", "youku");
        push.putString("url", "http://m.autoportal.example/app/vedio_2.html");
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("publish", push)).setup();
        Intent video = started();
        assertEquals(WebVideoActivity.class.getName(), video.getComponent().getClassName());
        WebVideoActivity page = Robolectric.buildActivity(WebVideoActivity.class, video).setup().get();
        assertEquals("http://m.autoportal.example/app/vedio_2.html", ClubWebSupport.loaded(page.findViewById(R.id.my_webview)));
    }

    @Test
    public void theSplashAdOpensItsPage() {
        // The guide record now describes an ad that points at ad page 3.
        ApiServer.store().guide.type = "ad";
        ApiServer.store().guide.ref = "3";
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Runs the launcher path once through the welcome and guide screens, then clears every
        // recorded start so only what the ad click causes remains.
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        Robolectric.buildActivity(GuideActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        View ad = welcome.findViewById(R.id.image_view);
        // The ad can only be tapped once its image has loaded into the view.
        ClubWebSupport.waitFor(() -> ((com.facebook.drawee.view.SimpleDraweeView) ad).getHierarchy().hasImage());
        ad.performClick();
        // The ad page's intent comes first and the main screen's second, which the two started()
        // calls confirm.
        Intent open = started();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(WebViewNormalActivity.class.getName(), open.getComponent().getClassName());

        WebViewNormalActivity page = Robolectric.buildActivity(WebViewNormalActivity.class, open).setup().get();
        // The ad's ref, 3, picks the page address.
        assertEquals("http://m.autoportal.example/app/ad_3.html", ClubWebSupport.loaded(page.findViewById(R.id.my_webview)));
        assertEquals("广告详情", ((TextView) page.findViewById(R.id.activity_title)).getText().toString());
    }

    /**
     * Searches depth first for the first GridView in the tree, or returns null when there is none.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    @Test
    public void theHomeFourButtonsOpenTheirPages() throws Exception {
        // Resets the hot tab's static flag so its buttons load again.
        newProcess(HomeTopFragment1.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View hot = homeTab(main, 0, HomeTopFragment1.class).getView();
        // Waits until the grid holds all four buttons before tapping one.
        ClubWebSupport.waitFor(() -> grid(hot) != null && grid(hot).getChildCount() == 4);
        GridView buttons = grid(hot);
        // The button at position 1 opens the discount page with its own title.
        buttons.performItemClick(buttons.getChildAt(1), 1, 1);
        Intent open = started();
        assertEquals(WebViewNormalActivity.class.getName(), open.getComponent().getClassName());

        WebViewNormalActivity page = Robolectric.buildActivity(WebViewNormalActivity.class, open).setup().get();
        assertEquals("http://m.autoportal.example/app/discount.html", ClubWebSupport.loaded(page.findViewById(R.id.my_webview)));
        assertEquals("降价", ((TextView) page.findViewById(R.id.activity_title)).getText().toString());
    }
}
