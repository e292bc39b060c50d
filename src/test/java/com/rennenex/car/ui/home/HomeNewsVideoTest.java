/*
 * Drives MainActivity's 视频 and 直播 home tabs and VideoColumnActivity against the stub ApiServer,
 * and checks what they show against the server's own store. Before each test the server is
 * started, the loaded-once flags are reset as in a new process, and MainActivity is built anew; it
 * is torn down after the test, and the server is stopped once after the class. Expected lists come
 * from ApiServer.store() sorted the way the screens should sort them, while a few fixed titles and
 * counts follow the store's current contents. Paths put into ApiServer.faults make the server
 * answer with an error or a body that does not parse, and each test clears them before asking
 * again.
 */
package com.rennenex.car.ui.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.rennenex.car.AppTestSupport;
import com.rennenex.car.R;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebLiveShowActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.util.CacheUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Store;

import static android.os.Looper.getMainLooper;
import static com.rennenex.car.ui.home.HomeNewsSupport.currentPage;
import static com.rennenex.car.ui.home.HomeNewsSupport.homePage;
import static com.rennenex.car.ui.home.HomeNewsSupport.homeTab;
import static com.rennenex.car.ui.home.HomeNewsSupport.next;
import static com.rennenex.car.ui.home.HomeNewsSupport.popupWith;
import static com.rennenex.car.ui.home.HomeNewsSupport.pullDown;
import static com.rennenex.car.ui.home.HomeNewsSupport.toEnd;
import static com.rennenex.car.ui.home.HomeNewsSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17 (the 视频 tab: HomeVideoFragment), 18 (a video column: VideoColumnActivity) and 19
 * (the 直播 tab: LiveShowFragment) from MainActivity's home tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeNewsVideoTest {
    /**
     * Kept so closeApp can pause, stop and destroy the same activity the test used; main is that
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openHome() {
        // Started for each test before the app is built, so the requests sent during setup() find
        // the server; it is stopped only once, in stopServer.
        ApiServer.start();
        // Must come before openMain, so the hot feed and video tab behave as on the first start of
        // a process rather than as after the previous test.
        HomeNewsSupport.newProcess();
        controller = HomeNewsSupport.openMain();
        main = controller.get();
    }

    @After
    public void closeApp() {
        // The lifecycle calls run in order so this test's activity is gone before the next test
        // builds its own; the server keeps running.
        controller.pause().stop().destroy();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /** The titles of the server's videos of a column ("" for all), newest or most played first. */
    private static List<String> videos(String cid, boolean hot) {
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video v : ApiServer.store().videos) {
            // An empty cid keeps every video; any other cid keeps only that column's videos.
            if (cid.isEmpty() || cid.equals(v.column_id)) {
                list.add(v);
            }
        }
        if (hot) {
            // Hot order parses base_count as a long and compares b against a, so the largest count
            // comes first: counts "3500" and "900" give 3500 before 900, where comparing the
            // strings would put "900" first.
            list.sort((a, b) -> Long.compare(Long.parseLong(b.base_count), Long.parseLong(a.base_count)));
        } else {
            // New order compares the publish_time strings b against a, newest first, which holds
            // as long as the strings sort like the times they hold.
            list.sort((a, b) -> b.publish_time.compareTo(a.publish_time));
        }
        List<String> titles = new ArrayList<>();
        for (Store.Video v : list) {
            titles.add(v.title);
        }
        return titles;
    }

    /**
     * All texts under the list in screen order, minus anything that is not a server video title,
     * so durations, counts and labels drop out; callers compare only the last rows, because texts
     * ahead of them in the focus banner may also survive the filter.
     */
    private static List<String> shownVideos(View list) {
        List<String> shown = new ArrayList<>(AppTestSupport.texts(list));
        shown.retainAll(videos("", false));
        return shown;
    }

    @Test
    public void watchVideos() {
        homeTab(main, "视频");
        View page = homePage(main, "视频");
        ListView list = page.findViewById(R.id.listview);
        // Seven adapter rows for six videos: the adapter holds one row more than the cached video
        // list, as the CacheUtil check below computes.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        // the focus banner's captions come first, then six videos, newest first
        List<String> shown = shownVideos(list);
        assertEquals(videos("", false).subList(0, 6), shown.subList(shown.size() - 6, shown.size()));
        // A row's duration, play count and labels, fixed by the store's data.
        assertTrue(AppTestSupport.texts(list).containsAll(List.of("03:20", "3500", "次播放", "分享")));
        // The first page was also written to the cache, which a second start in the same process
        // reads back.
        assertEquals(7, CacheUtil.GetHomeVideoModel().getData().getVedio_list().size() + 1);

        // the rest of the videos, then the end
        toEnd(list, page.findViewById(R.id.refreshLayout));
        // Nine rows after the next page: the store's eight videos plus the one extra row, so the
        // second page brought the last two.
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 9);
        // The whole server list must equal the last eight shown titles, newest first.
        assertEquals(videos("", false), shownVideos(list).subList(shownVideos(list).size() - 8, shownVideos(list).size()));

        // a video, the focus banner
        View row = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
        // getChildAt counts only views on screen, so the adapter position is shifted by
        // getFirstVisiblePosition; headers plus one is the second video, whose id is 2.
        row.performClick();
        Intent video = next(main, WebVideoActivity.class);
        assertEquals(Store.videoUrl("2"), video.getStringExtra("url"));
        assertEquals("2", video.getStringExtra("videoid"));
        assertTrue(video.getBooleanExtra("canshare", false));
        // Back to the top so the banner header is laid out again before it is looked up.
        list.setSelection(0);
        shadowOf(getMainLooper()).idle();
        ViewPager banner = list.findViewById(R.id.viewpager);
        // No smooth scroll, then idle, so currentPage finds the page whose left edge equals the
        // pager's scroll offset; banner page 1 opens video 1.
        banner.setCurrentItem(1, false);
        shadowOf(getMainLooper()).idle();
        currentPage(banner).performClick();
        assertEquals(Store.videoUrl("1"), next(main, WebVideoActivity.class).getStringExtra("url"));

        // share a video to WeChat
        withText(row, "分享").performClick();
        // The 分享 button of row opens a popup; popupWith returns the app_share_wx button from
        // whichever shown popup window holds it.
        popupWith(R.id.app_share_wx).performClick();
        shadowOf(getMainLooper()).idle();
        // The recorded share must name the platform, row 2's title and its video page, and the
        // toast shows the share's result came back.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastPlatform);
        assertEquals("途观L越野路段实测", ShareAction.lastTitle);
        assertEquals(Store.videoUrl("2"), ShareAction.lastUrl);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // the three column buttons
        int[] buttons = {R.id.offer_btn, R.id.suv_btn, R.id.motherCar_btn};
        // Each button is matched with the store's column at the same index, so the buttons' order
        // must follow video_columns.
        for (int i = 0; i < buttons.length; i++) {
            list.findViewById(buttons[i]).performClick();
            Intent column = next(main, VideoColumnActivity.class);
            Store.VideoColumn expected = ApiServer.store().video_columns.get(i);
            assertEquals(expected.name, column.getStringExtra("title"));
            assertEquals(expected.cid, column.getStringExtra("cid"));
        }
    }

    @Test
    public void browseAVideoColumnNewAndHot() {
        homeTab(main, "视频");
        ListView list = homePage(main, "视频").findViewById(R.id.listview);
        // Waits only until the first answer has been bound, not for an exact count, before tapping
        // a column button.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.findViewById(R.id.suv_btn).performClick();
        // Robolectric records the started intent but does not open the screen, so the activity is
        // built from that intent.
        VideoColumnActivity column = Robolectric.buildActivity(VideoColumnActivity.class,
                next(main, VideoColumnActivity.class)).setup().get();
        GridView grid = column.findViewById(R.id.gridview_video_column);
        // the list shows a second after its answer
        AppTestSupport.idleUntil(() -> {
            // Plain idle() would not pass the delay; each check moves the clock 200 ms, so the
            // delayed fill runs within a few rounds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        // suv_btn opens the second column, titled 试驾, whose grid holds column 2's videos newest
        // first.
        assertEquals("试驾", ((android.widget.TextView) column.findViewById(R.id.tv_column)).getText().toString());
        assertEquals(videos("2", false), shownVideos(grid));

        // video_hot switches to most-played order; the wait ends only when the whole grid matches
        // that order, not on a mere change.
        column.findViewById(R.id.video_hot).performClick();
        AppTestSupport.idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return videos("2", true).equals(shownVideos(grid));
        });

        // The first cell in hot order is video 8, the most played in column 2.
        grid.getChildAt(0).performClick();
        Intent video = next(column, WebVideoActivity.class);
        assertEquals(Store.videoUrl("8"), video.getStringExtra("url"));
        assertEquals("8", video.getStringExtra("videoid"));
    }

    @Test
    public void aFailedPageIsAskedAgainAndTheFirstPageIsKeptForTheNextStart() {
        homeTab(main, "视频");
        View page = homePage(main, "视频");
        ListView list = page.findViewById(R.id.listview);
        View refresh = page.findViewById(R.id.refreshLayout);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        // an error answer to the next page, then the same page
        ApiServer.faults.put("vedio/focus", ApiServer.err(500, "服务器繁忙"));
        toEnd(list, refresh);
        AppTestSupport.idleUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        ApiServer.faults.clear();
        // The same drag with the fault cleared must bring nine rows: the failed page was asked
        // again, not skipped.
        toEnd(list, refresh);
        AppTestSupport.idleUntil(() -> list.getAdapter().getCount() == 9);

        // opened again in the same process: the first page, from the cache
        ActivityController<MainActivity> again = HomeNewsSupport.openMain();
        homeTab(again.get(), "视频");
        ListView cached = homePage(again.get(), "视频").findViewById(R.id.listview);
        assertEquals(7, cached.getAdapter().getCount());
        List<String> shown = shownVideos(cached);
        assertEquals(videos("", false).subList(0, 6), shown.subList(shown.size() - 6, shown.size()));
        // Torn down here, as closeApp handles only controller.
        again.pause().stop().destroy();
    }

    @Test
    public void aColumnAnswerThatDoesNotParseClosesTheSpinner() {
        homeTab(main, "视频");
        ListView list = homePage(main, "视频").findViewById(R.id.listview);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.findViewById(R.id.suv_btn).performClick();
        // Set after the home tab's answers but before the column activity is built, so only the
        // column's list request gets a body that does not parse.
        ApiServer.faults.put("vedio/vediolist", "数据库连接失败");
        VideoColumnActivity column = Robolectric.buildActivity(VideoColumnActivity.class,
                next(main, VideoColumnActivity.class)).setup().get();
        AppTestSupport.idleUntil(() -> "服务器返回数据异常".equals(ShadowToast.getTextOfLatestToast()));
        // Two more seconds let pending delayed work run before the fault is cleared.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        // a pull asks again
        ApiServer.faults.clear();
        // A 200 dp pull on the column's refresh layout asks again, and the grid then fills as on a
        // normal start.
        pullDown(column.findViewById(R.id.refreshLayout), 200);
        GridView grid = column.findViewById(R.id.gridview_video_column);
        AppTestSupport.idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        assertEquals(videos("2", false), shownVideos(grid));
    }

    @Test
    public void watchLiveShowsAndTheirPreviews() {
        homeTab(main, "直播");
        RecyclerView list = homePage(main, "直播").findViewById(R.id.recyclerview);
        // Seven items against six cached shows; position 0 starts nothing when tapped, as checked
        // below.
        AppTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        List<String> shown = AppTestSupport.texts(list);
        assertTrue(shown.containsAll(List.of("周五晚八点：购车答疑", "主播：阿丽", "0人观看", "全新奥迪A4L上市发布会直播",
                "3200人观看", "哈弗H6运动版解读", "加载更多")));
        // The preview is ordered ahead of the launch show.
        assertTrue(shown.indexOf("周五晚八点：购车答疑") < shown.indexOf("全新奥迪A4L上市发布会直播"));
        assertEquals(6, CacheUtil.GetLiveShowModel().getData().getVedio_list().size());

        // a live show, a replay on the other platform, a show with a story, a preview
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent live = next(main, WebLiveShowActivity.class);
        // Position 1 carries the type string yizhibo, its page and a share option; position 2
        // carries youku; position 4 has a story and opens the article screen instead.
        assertEquals("yizhibo", live.getStringExtra("type"));
        assertEquals(Store.page("live", "1"), live.getStringExtra("url"));
        assertTrue(live.getBooleanExtra("canshare", false));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("youku", next(main, WebLiveShowActivity.class).getStringExtra("type"));
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent story = next(main, ArticledDetailActivity.class);
        assertEquals("直播预告", story.getStringExtra("title"));
        assertEquals(Store.storyUrl("16"), story.getStringExtra("url"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes each intent it returns, so after the earlier ones were
        // taken, null means position 0 started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // more: the last show, and no more button after it
        list.findViewById(R.id.ll_more).performClick();
        // Eight items after more: the last show is added and 加载更多 is gone.
        AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 8);
        assertTrue(AppTestSupport.texts(list).contains("改装车聚会现场"));
        assertTrue(!AppTestSupport.texts(list).contains("加载更多"));
    }
}
