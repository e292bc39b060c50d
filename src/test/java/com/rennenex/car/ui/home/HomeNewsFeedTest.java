/*
 * Checks the home tab's hot feed, a RecyclerView in MainActivity, against ApiServer. It covers the
 * row layout (banner, four buttons, then ten items), load-more to 22 and 23 rows, pull-down
 * refresh, the cached page on a later open, and the activity and extras each row, button and
 * banner page opens. openHome gives each test a fresh process, waits for the first 12 rows and
 * closes any start-up ad popups, so every test begins on a loaded feed with nothing covering it.
 * row() scrolls before it looks up a holder, because the list lays out only rows near the screen.
 */
package com.rennenex.car.ui.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calravio.footer.FootView;
import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebADActivity;
import com.rennenex.car.ui.common.WebLiveShowActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.common.WebViewNormalActivity;
import com.rennenex.car.util.CacheUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static com.rennenex.car.ui.home.HomeNewsSupport.currentPage;
import static com.rennenex.car.ui.home.HomeNewsSupport.toEnd;
import static com.rennenex.car.ui.home.HomeNewsSupport.next;
import static com.rennenex.car.ui.home.HomeNewsSupport.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home tab's hot feed (热点: HomeTopFragment1 + HomeTopAdapter) against the stand-in server:
 * jobs 11 (read it), 12 (open an item of each kind) and 13 (open a banner of each type).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeNewsFeedTest {
    /**
     * Destroyed in closeApp. Any other activity a test opens is left for that test to close.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void openHome() {
        // the data as the server starts with it, for every test
        ApiServer.start();
        HomeNewsSupport.newProcess();
        controller = HomeNewsSupport.openMain();
        main = controller.get();
        list = main.findViewById(R.id.listview);
        // 12 rows: the banner, the button grid and the ten items of the first page.
        AppTestSupport.idleUntil(() -> rows() == 12);
        // the first start's ad popups are the ads test's business
        close(R.id.iv_back_exercise);
        // close() taps only a popup that is there, so a start without one does not fail.
        close(R.id.iv_finish);
    }

    @After
    public void closeApp() {
        controller.pause().stop().destroy();
    }

    private static void close(int id) {
        View close = HomeNewsSupport.popupWith(id);
        if (close != null) {
            close.performClick();
        }
    }

    private int rows() {
        // 0 while the adapter is not yet set, so idleUntil can poll before the first answer
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View footer(View refresh) {
        ViewGroup layout = (ViewGroup) refresh;
        // Searches only the refresh layout's direct children for the load-more footer.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof FootView) {
                return layout.getChildAt(i);
            }
        }
        throw new AssertionError("no footer");
    }

    private View row(int position) {
        // Until it has been laid out, a row has no holder and findViewHolderForAdapterPosition
        // gives null, so the list scrolls there and waits first.
        list.scrollToPosition(position);
        AppTestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void readTheHotFeedPullAndLoadMoreThenTheCacheFirst() {
        // banner, four buttons, then the first page of ten items of every kind
        ViewPager banner = row(0).findViewById(R.id.viewpager);
        // The banner has one page per focus entry in the Store.
        assertEquals(ApiServer.store().focus.size(), banner.getAdapter().getCount());
        GridView buttons = row(1).findViewById(R.id.grideview);
        assertEquals(4, buttons.getAdapter().getCount());
        List<String> shown = AppTestSupport.texts(list);
        assertTrue(shown.containsAll(List.of("找车", "降价", "二手车", "车贷",
                "全新奥迪A4L正式上市 售价29.98万起", "全新奥迪A4L静态体验", "暑期购车季 到店即送好礼",
                "国产宝马X1长轴版到店实拍 内饰细节曝光", "编辑：王强", "发布于2017-07-11")));
        // The cached model holds only the hot-news items, ten of them, not the banner or the
        // buttons.
        assertEquals(10, CacheUtil.GetHomeTopModel().getData().getHotNewsData().size());

        // load more: 10 more, then the last one, then the end
        View refresh = main.findViewById(R.id.refreshLayout);
        toEnd(list, refresh);
        // 12 + 10 = 22 rows after the second page.
        AppTestSupport.idleUntil(() -> rows() == 22);
        toEnd(list, refresh);
        // The third page holds a single item: 23 rows.
        AppTestSupport.idleUntil(() -> rows() == 23);
        toEnd(list, refresh);
        // A load-more past the last page only toasts: the count stays 23 and the footer is hidden.
        assertEquals("没有更多数据了！", ShadowToast.getTextOfLatestToast());
        assertEquals(23, rows());
        assertEquals(View.GONE, footer(refresh).getVisibility());

        // pull to refresh: page 1 again, as the server has it now
        ApiServer.store().story("2").title = "国产宝马X1长轴版正式到店";
        list.scrollToPosition(0);
        pullDown(refresh, 200);
        // The refresh replaces the rows, so the count falls back to 12 and row 4 shows story 2's
        // new title.
        AppTestSupport.idleUntil(() -> rows() == 12);
        assertTrue(AppTestSupport.texts(row(4)).contains("国产宝马X1长轴版正式到店"));

        // the next time the tab opens, the cached page shows before any answer
        ApiServer.stop();
        MainActivity again = HomeNewsSupport.openMain().get();
        RecyclerView cached = again.findViewById(R.id.listview);
        // With the server down, these 12 rows can only come from the cache, and they are checked
        // without any idling.
        assertEquals(12, cached.getAdapter().getItemCount());
        ApiServer.start();
    }

    @Test
    public void loadMoreAfterTheCachedPageAndAgainAfterAFailedAnswer() {
        // opened again in the same process: the cached first page, without a refresh
        ActivityController<MainActivity> again = HomeNewsSupport.openMain();
        RecyclerView cached = again.get().findViewById(R.id.listview);
        View refresh = again.get().findViewById(R.id.refreshLayout);
        // Opened again in the same process without newProcess, the activity shows the cached page
        // at once.
        assertEquals(12, cached.getAdapter().getItemCount());
        // an error answer to the next page, then the same page
        ApiServer.faults.put("index/index_new", ApiServer.err(500, "服务器繁忙"));
        // The request for the next page fails with a 500, and the server's message is toasted.
        toEnd(cached, refresh);
        AppTestSupport.idleUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        ApiServer.faults.clear();
        toEnd(cached, refresh);
        // Retrying after the fault is cleared reaches 22 rows, so the failed answer did not move
        // the page on.
        AppTestSupport.idleUntil(() -> cached.getAdapter().getItemCount() == 22);
        // This second activity is closed here, since closeApp destroys only controller.
        again.pause().stop().destroy();
    }

    @Test
    public void openAFeedItemOfEachKind() {
        // rows: 2 big story, 3 video, 4 three-image story, 5 story, 6 ad, 10 small ad
        row(2).performClick();
        Intent story = next(main, ArticledDetailActivity.class);
        assertEquals("全新奥迪A4L正式上市 售价29.98万起", story.getStringExtra("title"));
        assertEquals(Store.storyUrl("1"), story.getStringExtra("url"));

        row(3).performClick();
        Intent video = next(main, WebVideoActivity.class);
        assertEquals(Store.videoUrl("1"), video.getStringExtra("url"));
        assertEquals("1", video.getStringExtra("videoid"));
        // Video rows also pass their id and allow sharing.
        assertTrue(video.getBooleanExtra("canshare", false));

        row(4).performClick();
        assertEquals(Store.storyUrl("2"), next(main, ArticledDetailActivity.class).getStringExtra("url"));
        row(5).performClick();
        assertEquals(Store.storyUrl("3"), next(main, ArticledDetailActivity.class).getStringExtra("url"));

        row(6).performClick();
        Intent ad = next(main, WebADActivity.class);
        // Ad rows open WebADActivity with the fixed title 广告详情 and the ad's page.
        assertEquals("广告详情", ad.getStringExtra("title"));
        assertEquals(Store.page("ad", "1"), ad.getStringExtra("url"));
        row(10).performClick();
        assertEquals(Store.page("ad", "3"), next(main, WebADActivity.class).getStringExtra("url"));

        GridView buttons = row(1).findViewById(R.id.grideview);
        // Clicks child 2 at position 2 with id 2, the third button (二手车), which opens
        // WebViewNormalActivity on a page under Store.M.
        buttons.performItemClick(buttons.getChildAt(2), 2, 2);
        Intent button = next(main, WebViewNormalActivity.class);
        assertEquals("二手车", button.getStringExtra("title"));
        assertEquals(Store.M + "/app/usedcar.html", button.getStringExtra("url"));
    }

    @Test
    public void openAHomeBannerOfEachType() {
        ViewPager banner = row(0).findViewById(R.id.viewpager);
        View adLabel = row(0).findViewById(R.id.ad);
        // One slot per banner page, in the banner's order.
        Intent[] opened = new Intent[banner.getAdapter().getCount()];
        for (int i = 0; i < opened.length; i++) {
            // Banner i shows at pager position i + 1, as the intents checked below bear out.
            banner.setCurrentItem(i + 1, false);
            AppTestSupport.idleUntil(() -> true);
            // The ad label shows only on the third banner, the ad one.
            assertEquals(i == 2, adLabel.getVisibility() == View.VISIBLE);
            currentPage(banner).performClick();
            // getNextStartedActivity takes the intent that the click started, so each slot holds
            // its own page's intent.
            opened[i] = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        }
        // story, vedio, ad, special, yizhibo, youku
        assertEquals(ArticledDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(Store.storyUrl("1"), opened[0].getStringExtra("url"));
        assertEquals(WebVideoActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(Store.videoUrl("4"), opened[1].getStringExtra("url"));
        assertEquals(WebADActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals("is_ad", opened[2].getStringExtra("title"));
        assertEquals(WebADActivity.class.getName(), opened[3].getComponent().getClassName());
        assertEquals("新能源车型专题", opened[3].getStringExtra("title"));
        assertEquals(Store.page("ad", "8"), opened[3].getStringExtra("url"));
        assertEquals(WebLiveShowActivity.class.getName(), opened[4].getComponent().getClassName());
        assertEquals(Store.page("live", "1"), opened[4].getStringExtra("url"));
        assertEquals("yizhibo", opened[4].getStringExtra("type"));
        assertEquals(WebVideoActivity.class.getName(), opened[5].getComponent().getClassName());
        assertEquals("youku", opened[5].getStringExtra("type"));
        // For youku only a non-empty url is checked.
        assertFalse(opened[5].getStringExtra("url").isEmpty());
    }
}
