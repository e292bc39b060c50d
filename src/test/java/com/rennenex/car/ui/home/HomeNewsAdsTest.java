package com.rennenex.car.ui.home;

import android.content.Intent;
import android.view.View;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.WebADActivity;
import com.rennenex.car.util.CacheUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static com.rennenex.car.ui.home.HomeNewsSupport.next;
import static com.rennenex.car.ui.home.HomeNewsSupport.popupWith;
import static com.rennenex.car.ui.home.HomeNewsSupport.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the home ads of the hot feed (first-ad popup, the top ad flying to the corner ad, the
 * pull-down surprise, the nav-bar ad that HomeFragment shows on the 665/666 events).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeNewsAdsTest {
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void serverAndStillFrames() {
        // the data as the server starts with it, for every test
        ApiServer.start();
        // the clock moves only as the test says: the popups close after 5 s of it, not after 5 s
        // of frames drawn while an answer is awaited
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void closeApp() {
        for (ActivityController<MainActivity> c : opened) {
            c.pause().stop().destroy();
        }
        ShadowChoreographer.setPaused(false);
    }

    /** A start of the app (a new process), up to the hot feed's first answer. */
    private MainActivity start() {
        HomeNewsSupport.newProcess();
        List<String> answers = HomeNewsSupport.watchAnswers();
        ActivityController<MainActivity> c = HomeNewsSupport.openMain();
        opened.add(c);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        HomeNewsSupport.waitAnswer(answers, "index_new");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return c.get();
    }

    private static Store.PopupAd ad(String key) {
        return ApiServer.store().popup_ads.get(key);
    }

    @Test
    public void seeAndOpenTheHomeAds() {
        MainActivity main = start();

        // the nav-bar ad beside the tabs
        View navAd = main.findViewById(R.id.iv_ad_daohang);
        assertTrue(navAd.isShown());
        navAd.performClick();
        assertEquals(Store.page("ad", ad("news_ad").id), next(main, WebADActivity.class).getStringExtra("url"));

        // the first ad: a tap on its picture opens it, then it stays as the corner ad
        View firstAd = popupWith(R.id.simpleDraweeView);
        assertNotNull(firstAd);
        firstAd.performClick();
        Intent first = next(main, WebADActivity.class);
        assertEquals(ad("first_ad").title, first.getStringExtra("title"));
        assertEquals(Store.page("ad", ad("first_ad").id), first.getStringExtra("url"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View corner = main.findViewById(R.id.fl_fucen);
        assertTrue(corner.isShown());
        corner.performClick();
        assertEquals(Store.page("ad", ad("first_ad").id), next(main, WebADActivity.class).getStringExtra("url"));

        // the top ad: closed, its small picture flies into the corner ad
        popupWith(R.id.iv_finish).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(popupWith(R.id.iv_finish));
        corner.performClick();
        assertEquals(Store.page("ad", ad("top_ad").id), next(main, WebADActivity.class).getStringExtra("url"));

        // the next start: a long pull opens the pull-down surprise
        MainActivity again = start();
        popupWith(R.id.iv_back_exercise).performClick();
        popupWith(R.id.fl_ad_page).performClick();
        assertEquals(Store.page("ad", ad("top_ad").id), next(again, WebADActivity.class).getStringExtra("url"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        pullDown(again.findViewById(R.id.refreshLayout), 450);
        View surprise = popupWith(R.id.iv_ad_image);
        assertNotNull(surprise);
        surprise.performClick();
        assertEquals(Store.page("ad", ad("down_ad").id), next(again, WebADActivity.class).getStringExtra("url"));
    }

    @Test
    public void theSurpriseStaysAfterRefreshesThatFail() {
        // the next start has the pull-down ad's header, the surprise behind a long pull
        start();
        MainActivity again = start();
        View refresh = again.findViewById(R.id.refreshLayout);
        // an answer that does not parse, then an error answer
        for (Object fault : new Object[]{"数据库连接失败", ApiServer.err(500, "服务器繁忙")}) {
            ApiServer.faults.put("index/index_new", fault);
            List<String> answers = HomeNewsSupport.watchAnswers();
            pullDown(refresh, 200);
            HomeNewsSupport.waitAnswer(answers, "index_new");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        ApiServer.faults.clear();
        pullDown(refresh, 450);
        assertNotNull(popupWith(R.id.iv_ad_image));
    }

    @Test
    public void theFirstAdStaysClosedUntilItChangesAndAdsWithoutAPictureAreOff() {
        start();
        popupWith(R.id.iv_back_exercise).performClick();
        assertTrue(CacheUtil.getBoolean_SP("isFinish_AD", false));

        // closed: the same first ad does not come back
        start();
        assertNull(popupWith(R.id.iv_back_exercise));

        // a new first ad comes back
        ad("first_ad").id = "9";
        start();
        assertNotNull(popupWith(R.id.iv_back_exercise));

        // the server turns every popup ad off
        ApiServer.store().popup_ads.clear();
        MainActivity off = start();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(popupWith(R.id.iv_back_exercise));
        assertNull(popupWith(R.id.iv_finish));
        assertFalse(off.findViewById(R.id.fl_daohang).isShown());
        assertFalse(off.findViewById(R.id.fl_fucen).isShown());
        assertFalse(off.findViewById(R.id.tv_tag).isShown());
    }
}
